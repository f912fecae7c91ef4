package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hitouch.textdetectmodule.R;
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * The read-later card of an article the user reads: the card factory builds it for the "digest" card type and the
 * user taps "save for later". The digest store (module hitouch.digestmodule) is not installed here, so the card
 * says the save failed and then offers the button again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadLaterTest {
    @Test
    public void savingAnArticleWithoutTheDigestStoreSaysItFailed() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NativeCardViewHolder card = new NativeCardViewHolderFactory(page).create("digest");
        DigestNativeCardData article = new DigestNativeCardData();
        article.setTitle("Rivers of the north");
        article.setUrl("https://news.example.com/a/7");
        article.setCollectData("{\"title\":\"Rivers of the north\",\"url\":\"https://news.example.com/a/7\"}");
        card.bindData(article);
        TextView save = card.getView().findViewById(R.id.native_card_action);
        assertEquals(page.getString(R.string.digest_btn_save_for_later), save.getText().toString());

        assertTrue(save.performClick());
        for (int i = 0; i < 40 && !page.getString(R.string.digest_save_fail).equals(save.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(page.getString(R.string.digest_save_fail), save.getText().toString());
        for (int i = 0; i < 40 && !save.isClickable(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(page.getString(R.string.digest_btn_save_for_later), save.getText().toString());
    }
}
