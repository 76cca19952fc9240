package com.zenverex.virtualtouchutil1.entity;

/**
 * The about text of the key-mapping service. A plain reply: status and message.
 */
public class About extends BaseEntity {
}
