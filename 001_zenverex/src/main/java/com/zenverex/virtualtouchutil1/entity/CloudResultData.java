package com.zenverex.virtualtouchutil1.entity;

/**
 * The reply to a cloud read or upload. A plain reply: status and message.
 */
public class CloudResultData extends BaseEntity {
}
