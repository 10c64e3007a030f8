/*
 * Builds the game's screen in code, a title over a list of the three sample roles, then shows the
 * SDK float ball. Choosing a role builds a pay address from that role's name and server and hands
 * it to Cz, whose close callback changes the activity title.
 */
package com.example.game;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerel.common.bean.X;
import com.mellerel.superutil.ChooseTrumpetListViewAdapter;
import com.mellerel.superutil.Cz;
import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.login.ui.floatview.HlxFloatManager;

import java.util.Arrays;
import java.util.List;

/**
 * A game's activity, as a game joins the SDKs: the float ball over it once the player is signed
 * in, and the second SDK's role list, whose choice opens its pay page.
 */
public class GameActivity extends Activity {

    /**
     * RunExample clicks the row at index 1 and prints that role's name, so reordering this list
     * changes which role the run picks.
     */
    static final List<X> ROLES = Arrays.asList(new X("青云剑客", "一区 龙腾"), new X("碧水琴师", "二区 凤鸣"), new X("烈焰刀客", "三区 虎啸"));

    private HlxFloatManager mFloatManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.rgb(0x2E, 0x3B, 0x4E));
        TextView title = new TextView(this);
        title.setText("选择角色进入游戏");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 40, 0, 40);
        screen.addView(title);
        ListView roles = new ListView(this);
        // Whatever role the adapter passes to choseAccount goes straight to pay.
        roles.setAdapter(new ChooseTrumpetListViewAdapter(this, ROLES, new ChooseTrumpetListViewAdapter.ChoseAccountListener() {
            @Override
            public void choseAccount(X x) {
                pay(x);
            }
        }));
        screen.addView(roles);
        setContentView(screen);

        // Each onCreate makes and shows a new manager, so a recreated activity gets its own float
        // ball.
        mFloatManager = new HlxFloatManager(this);
        mFloatManager.show();
    }

    private void pay(X role) {
        // Uri.encode percent-encodes the name and the server, so the spaces and Chinese characters
        // in them stay inside their query values. The server URL is joined as text, so it must
        // have no trailing slash.
        String url = SdkConfig.getInstance().getServerUrl() + "/page/pay?role=" + Uri.encode(role.getRole_name())
                + "&server=" + Uri.encode(role.getService_name());
        // The listener's close only sets the activity title, which is the one visible trace in the
        // game that the page was closed.
        new Cz(this, url, 2, new Cz.CDialogListener() {
            @Override
            public void close() {
                setTitle("支付页已关闭");
            }
        });
    }
}
