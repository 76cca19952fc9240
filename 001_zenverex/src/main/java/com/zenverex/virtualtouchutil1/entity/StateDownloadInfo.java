package com.zenverex.virtualtouchutil1.entity;

/**
 * The download state of a shared key map. A plain reply: status and message.
 */
public class StateDownloadInfo extends BaseEntity {
}
