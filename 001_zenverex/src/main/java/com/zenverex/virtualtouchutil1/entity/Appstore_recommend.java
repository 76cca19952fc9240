package com.zenverex.virtualtouchutil1.entity;

/**
 * The store's recommended games. A plain reply: status and message.
 */
public class Appstore_recommend extends BaseEntity {
}
