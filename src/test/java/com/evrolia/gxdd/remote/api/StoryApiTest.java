package com.evrolia.gxdd.remote.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.result.Payload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** StoryApi.loadCate through ApiClient against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoryApiTest {
    private final Payload[] result = new Payload[1];
    private final String[] error = new String[1];

    private void loadCate(String cateId) {
        result[0] = null;
        error[0] = null;
        new StoryApi(BaseApp.context).loadCate(cateId, "0", new DataCallback() {
            @Override
            public void onSuccess(Payload pd) {
                result[0] = pd;
            }

            @Override
            public void onError(String err) {
                error[0] = err;
            }
        });
        Host.waitFor("loadCate " + cateId, () -> result[0] != null || error[0] != null);
    }

    @Test
    public void twoAlbumsComeBackWithTheirOwnNames() {
        loadCate("101");
        HashMap first = (HashMap) result[0].getValue1();
        loadCate("102");
        HashMap second = (HashMap) result[0].getValue1();
        assertEquals("101", first.get("id").toString());
        assertEquals("102", second.get("id").toString());
        assertNotEquals(first.get("name"), second.get("name"));
        assertNotNull(first.get("vip_type"));
    }

    @Test
    public void anAlbumTheCatalogueLacksTakesTheErrorPath() {
        loadCate("999999");
        assertEquals(null, result[0]);
        assertNotNull(error[0]);
    }
}
