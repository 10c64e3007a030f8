/*
 * A server reply carrying a list of gifts beside SimpleBaseInfo's fields.
 */
package com.welvavan.sdk.data.gamegift;

import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.List;

public class GameGiftList extends SimpleBaseInfo {

    public List<GameGiftInfo> data;
}
