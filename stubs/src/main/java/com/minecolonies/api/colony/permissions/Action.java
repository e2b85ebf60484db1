// Stand-in for MineColonies' permission Action (what a player may do in a colony).
package com.minecolonies.api.colony.permissions;

public enum Action {
    MANAGE_HUTS
}
