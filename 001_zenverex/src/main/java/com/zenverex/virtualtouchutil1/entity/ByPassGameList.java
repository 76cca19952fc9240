package com.zenverex.virtualtouchutil1.entity;

/**
 * Games the key mapping lets through untouched. A plain reply: status and message.
 */
public class ByPassGameList extends BaseEntity {
}
