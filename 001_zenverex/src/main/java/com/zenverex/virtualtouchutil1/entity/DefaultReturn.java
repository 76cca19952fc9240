package com.zenverex.virtualtouchutil1.entity;

/**
 * The key-map server's plain reply: the same status "1"/message reply as the store's.
 */
public class DefaultReturn extends com.zenverex.gameworld.entity.DefaultReturn {
}
