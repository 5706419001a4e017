package cn.jpush.android.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** After the app's start (MainApplication runs JPushInterface.init): alias and tags set as IndexFragment does, then cleared as SetupFragment's logout does. */
@RunWith(RobolectricTestRunner.class)
public class JPushAliasTest {
    @Test
    public void aliasAndTagsSetThenAliasClearedOnLogout() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        TagAliasCallback cb = (code, alias, tags) ->
                answers.add(code + " " + alias + " " + new java.util.TreeSet<>(tags) + " " + (Looper.myLooper() == Looper.getMainLooper()));
        Set<String> tags = new HashSet<>(Arrays.asList("school_id_1", "version_code_1"));

        JPushInterface.setAliasAndTags(app, "3", tags, cb);
        shadowOf(Looper.getMainLooper()).idle();
        JPushInterface.setAlias(app, "", cb);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("0 3 [school_id_1, version_code_1] true", "0  [school_id_1, version_code_1] true"), answers);
    }
}
