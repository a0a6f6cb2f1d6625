/*
 * Drives the ulink channel through ExampleHost. The install link reaches MobclickLink through the
 * umlink.installUri system property, and the box and user ids are read back from the plugin.
 */
package com.alvenia.ulink;

import static org.junit.Assert.assertEquals;

import com.alvenia.example.ExampleHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UlinkPluginTest {
    private final ExampleHost host = new ExampleHost();

    @Before
    public void attach() {
        host.attach();
    }

    @After
    public void clearLink() {
        // The property is cleared so that a later test's init sees no install link.
        System.clearProperty("umlink.installUri");
    }

    @Test
    public void answersWhileAttachedOnly() throws Exception {
        assertEquals("null", host.call("ulink getBoxId"));
        assertEquals("notImplemented", host.call("ulink share"));
        host.detach();
        assertEquals("notImplemented", host.call("ulink getBoxId"));
    }

    @Test
    public void firstInitStoresTheInstallLinkOnce() throws Exception {
        String link = "https://link.example.com/app?boxId=b1&userId=u1";
        System.setProperty("umlink.installUri", link);
        // MobclickLink reads boxId=b1 and userId=u1 from the link's query, and the toast shows the
        // whole link.
        assertEquals("null", host.call("ulink init"));
        assertEquals("b1", host.call("ulink getBoxId"));
        assertEquals("u1", host.call("ulink getUserId"));
        assertEquals("onInstall,uri:" + link, ShadowToast.getTextOfLatestToast());

        System.setProperty("umlink.installUri", "https://link.example.com/app?boxId=b2&userId=u2");
        // A second init with a new link answers null but keeps b1 and u1 from the first one.
        assertEquals("null", host.call("ulink init"));
        assertEquals("b1", host.call("ulink getBoxId"));
        assertEquals("u1", host.call("ulink getUserId"));
    }

    @Test
    public void linkWithoutBoxIdLeavesItNull() throws Exception {
        System.setProperty("umlink.installUri", "https://link.example.com/app?userId=u3");
        host.call("ulink init");
        // A link without a boxId reads back as the text "null", while userId is still taken.
        assertEquals("null", host.call("ulink getBoxId"));
        assertEquals("u3", host.call("ulink getUserId"));
    }

    @Test
    public void setAndClearBoxId() throws Exception {
        assertEquals("true", host.call("ulink setBoxId {\"boxId\":\"b9\"}"));
        assertEquals("b9", host.call("ulink getBoxId"));
        // clearBoxId answers null and leaves no box id behind.
        assertEquals("null", host.call("ulink clearBoxId"));
        assertEquals("null", host.call("ulink getBoxId"));
    }
}
