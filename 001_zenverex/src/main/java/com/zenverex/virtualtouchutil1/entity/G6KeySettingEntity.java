package com.zenverex.virtualtouchutil1.entity;

/**
 * One row of the G6 key settings list (item_g6_key_setting): the binding holds it as its
 * variable; the row's views are set by the list itself.
 */
public class G6KeySettingEntity {
}
