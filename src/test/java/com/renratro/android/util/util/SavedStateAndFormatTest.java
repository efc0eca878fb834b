package com.renratro.android.util.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Xml;

import com.renratro.android.util.constants.SyncStorageExceedRegularEx;
import com.renratro.android.util.dates.DateTimeHelper;
import com.renratro.android.util.exception.ConfigurationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** Jobs 25 and 26: saved state and formatting. */
@RunWith(RobolectricTestRunner.class)
public class SavedStateAndFormatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void actionIdsOfACommandSurviveANewInstance() throws Exception {
        ActionIdUtil.getInstance(app).saveActionId(app, "wipe", "+42");
        ActionIdUtil.getInstance(app).saveActionId(app, "unlock", "+43");
        Field instance = ActionIdUtil.class.getDeclaredField("actionInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ActionIdUtil reopened = ActionIdUtil.getInstance(app);
        assertEquals("+42", reopened.getActionId("wipe"));
        assertEquals("+43", reopened.getActionId("lock"));
        assertTrue(reopened.getActionId("gpsrefresh").matches("\\+\\d+"));
        assertEquals("nil", ReportingClientTransactionIDUtil.getInstance().getClientId());
        ReportingClientTransactionIDUtil.getInstance().saveClientId();
        assertTrue(ReportingClientTransactionIDUtil.getInstance().getClientId().matches("\\+\\d+"));
    }

    @Test
    public void priorityQueueKeepsOrderAcrossReopening() throws Exception {
        PersistentPriorityQueue<Integer> queue = PersistentPriorityQueue.retrievePriorityQueue(app, "jobs");
        for (int value : new int[] {5, 1, 4, 3, 2}) {
            queue.add(value);
        }
        assertEquals(Integer.valueOf(1), queue.remove());
        assertTrue(queue.remove(Integer.valueOf(4)));
        PersistentPriorityQueue<Integer> reopened = new PersistentPriorityQueue<Integer>(app, "jobs", 50);
        assertEquals(3, reopened.size());
        assertEquals(Integer.valueOf(2), reopened.remove());
        assertEquals(Integer.valueOf(3), reopened.remove());
        assertEquals(Integer.valueOf(5), reopened.peek());
    }

    @Test
    public void propertiesAreReadFromXmlResourcesAndPlainFiles() throws Exception {
        final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE properties SYSTEM "
                + "\"http://java.sun.com/dtd/properties.dtd\"><properties><entry key=\"sync\">daily</entry></properties>";
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources real = app.getResources();
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new ByteArrayInputStream(xml.getBytes());
                    }
                };
            }
        };
        assertEquals("daily", PropertiesUtils.loadConfigurationProperties(context, 1).getProperty("sync"));
        File file = new File(app.getFilesDir(), "settings.properties");
        FileOutputStream out = new FileOutputStream(file);
        out.write("# settings\nlevel = high\nname=caf\\u00e9\n".getBytes("ISO-8859-1"));
        out.close();
        Properties plain = PropertiesUtils.readPropertiesFromFile(file.getPath());
        assertEquals("high", plain.getProperty("level"));
        assertEquals("caf\u00e9", plain.getProperty("name"));
    }

    @Test(expected = ConfigurationException.class)
    public void missingPropertiesResourceIsAConfigurationError() throws Exception {
        PropertiesUtils.loadConfigurationProperties(app, 0x7f05ffff);
    }

    @Test
    public void byteSizesFormatAndParse() {
        assertEquals("2 KB", FormatByteSize.formatBytes(1536, " ", 1));
        assertEquals("1.5KB", FormatByteSize.formatBytes(1536, null, 10));
        assertEquals("3GB", FormatByteSize.formatBytes(3f * 1024 * 1024 * 1024, null, 1));
        assertEquals(3145728, FormatByteSize.convertSizeStringToBytes("3 MB"));
        assertEquals(0, FormatByteSize.convertSizeStringToBytes("12 XB"));
        assertEquals(10240, FormatByteSize.convertSizeStringToBytes("10 kb"));
        String reply = "You already have 10 GB on the server; 2 MB of new image data";
        String stored = RegexUtil.findValue(reply, SyncStorageExceedRegularEx.bytesAlreadyOnServerRegex, 1);
        assertEquals(10737418240L, FormatByteSize.convertSizeStringToBytes(stored));
        assertEquals("2 MB", RegexUtil.findValue(reply, SyncStorageExceedRegularEx.imageBytesAttemptedOnServerRegex, 1));
    }

    @Test
    public void datesAndDurationsGiveTheExpectedText() {
        assertEquals("1D,1H,1M,1S", DateTimeHelper.getDurationStringFromMilliseconds(90061000));
        assertEquals("1970-01-02T00:00:00.000Z", DateTimeHelper.DateToUtcString(new Date(86400000)));
        assertEquals(new Date(1588748889123L), DateTimeHelper.UtcStringToDate("2020-05-06T07:08:09.1234567Z"));
        assertNull(DateTimeHelper.UtcStringToDate("yesterday"));
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("06/05/2020 15:30:09", DateTimeHelper.getDateStringFromMilliseconds(1588779009000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void xmlIsEncodedAndReadBack() throws Exception {
        assertEquals("a&lt;b &amp; &quot;c&quot; &#039;d&#039; caf&#233;", XmlEncoder.encode("a<b & \"c\" 'd' caf\u00e9\u0000"));
        assertEquals("Merci &#128512; !", XmlEncoder.encode("Merci \uD83D\uDE00 !"));
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<item><name>Box &amp; lid</name><extra><a><b/></a></extra>"
                + "<count>3</count><closed/></item>"));
        parser.nextTag();
        parser.nextTag();
        assertEquals("Box & lid", XmlPullParserUtil.readString(parser, "name"));
        parser.nextTag();
        XmlPullParserUtil.skip(parser);
        parser.nextTag();
        assertEquals(Integer.valueOf(3), XmlPullParserUtil.readInteger(parser, "count"));
        parser.nextTag();
        assertFalse(XmlPullParserUtil.readBoolean(parser, "closed"));
        assertEquals(XmlPullParser.END_TAG, parser.nextTag());
    }

    @Test(expected = IllegalStateException.class)
    public void skipRefusesAParserNotOnAStartTag() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        XmlPullParserUtil.skip(parser);
    }
}
