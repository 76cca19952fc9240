package com.zenverex.virtualtouchutil1.entity;

/**
 * One file of a cloud upload.
 */
public class CloudUploadItem {
}
