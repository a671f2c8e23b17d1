/*
 * Checks MainActivity's own screens without any account or device. The tab headers and the
 * ViewPager must stay in agreement whichever side changes. The second page must list every entry
 * of the voice_commands array. The help button must open WebViewActivity on a fixed page that its
 * back button closes.
 */
package com.melrirex.ec7510a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.melrirex.ec7510a.activity.MainActivity;
import com.melrirex.ec7510a.activity.WebViewActivity;
import com.melrirex.ec7510a.fragment.VoiceCommandFragment;

import org.junit.Test;

/** The main screen's tabs, the voice commands and the help page. */
public class MainScreenTest extends AppTest {

    @Test
    public void tabsAndPagesStayInStep() {
        MainActivity main = host.start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.vp_content);
        assertTrue(main.findViewById(R.id.line_instructions).isSelected());
        // Clicking a tab moves the pager to that page and moves the selected state from the first
        // tab's line to the second tab.
        click(main, R.id.tv_voice_command);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_voice_command).isSelected());
        assertFalse(main.findViewById(R.id.line_instructions).isSelected());
        // In the other direction, setting the page directly must update the tabs without any
        // click.
        pager.setCurrentItem(0);
        assertTrue(main.findViewById(R.id.tv_instructions).isSelected());
        assertFalse(main.findViewById(R.id.line_voice_command).isSelected());
    }

    @Test
    public void voiceCommandsAreListed() {
        MainActivity main = host.start(MainActivity.class);
        click(main, R.id.tv_voice_command);
        // After 100 ms the second fragment is attached; fragments are read by index, so index 1 is
        // the voice command page.
        host.run(100);
        VoiceCommandFragment page = (VoiceCommandFragment) main.getSupportFragmentManager().getFragments().get(1);
        ListView list = (ListView) page.getView();
        String[] commands = main.getResources().getStringArray(R.array.voice_commands);
        assertEquals(commands.length, list.getCount());
        assertEquals(commands[0], list.getItemAtPosition(0));
    }

    @Test
    public void helpPageLoadsAndBackCloses() {
        MainActivity main = host.start(MainActivity.class);
        click(main, R.id.tv_help);
        WebViewActivity help = host.follow(WebViewActivity.class);
        // The WebView is reached as the first child of fl_root, and the test checks the last URL
        // loaded into it.
        WebView web = (WebView) ((ViewGroup) help.findViewById(R.id.fl_root)).getChildAt(0);
        assertEquals("https://help.example/pages/help_web/7510/index.html", shadowOf(web).getLastLoadedUrl());
        click(help, R.id.iv_back);
        assertTrue(help.isFinishing());
    }
}
