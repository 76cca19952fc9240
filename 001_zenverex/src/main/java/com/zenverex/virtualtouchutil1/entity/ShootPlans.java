package com.zenverex.virtualtouchutil1.entity;

/**
 * The server's shoot plans. A plain reply: status and message.
 */
public class ShootPlans extends BaseEntity {
}
