package com.zenverex.virtualtouchutil1.entity;

/**
 * A page of a game's saved archives. A plain reply: status and message.
 */
public class ArchiveList extends BaseEntity {
}
