package com.zenverex.gameworld.entity;

public class GameDetail {
}
