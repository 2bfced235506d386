/*
 * Feeds an XML string to a parser as UTF-8 bytes and gathers, in order, each item that the parser
 * hands to its listener; the tests then check the converted fields.
 */
package es.elralor.android.tiviworld.net;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.database.dbjo.LoginDbjo;
import es.elralor.android.tiviworld.net.api.parser.EventParser;
import es.elralor.android.tiviworld.net.api.parser.LoginParser;
import es.elralor.android.tiviworld.net.api.parser.Parser;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    private static <T> List<T> parse(Parser<T> parser, String xml) {
        final List<T> items = new ArrayList<>();
        // The listener has to be set before parse, because items arrive during it.
        parser.setListener(items::add);
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return items;
    }

    @Test
    public void eventsReadFlagsAndGmtDatesAndDropAnItemFailingConversion() {
        // The second event's id "x8" is not a number, so only that item is dropped and the other
        // two still arrive in order.
        List<EventDbjo> events = parse(new EventParser(), "<iptvEvents>"
                + "<iptvEvent id=\"7\" idChannel=\"5\" init=\"2024-03-01 10:00:00\" end=\"2024-03-01 11:00:00\" featured=\"1\">"
                + "<title>News</title></iptvEvent>"
                + "<iptvEvent id=\"x8\" idChannel=\"5\" init=\"2024-03-01 11:00:00\" end=\"2024-03-01 12:00:00\" featured=\"0\">"
                + "<title>Bad</title></iptvEvent>"
                + "<iptvEvent id=\"9\" idChannel=\"5\" init=\"2024-03-01 12:00:00\" end=\"2024-03-01 13:00:00\" featured=\"0\">"
                + "<title>Film</title></iptvEvent></iptvEvents>");

        assertEquals(2, events.size());
        assertEquals(Long.valueOf(7), events.get(0).getId());
        assertEquals("News", events.get(0).getTitle());
        // featured "1" becomes Boolean.TRUE and "0" becomes Boolean.FALSE.
        assertEquals(Boolean.TRUE, events.get(0).getFeatured());
        assertEquals(1709287200000L, events.get(0).getInit().getTime()); // 2024-03-01T10:00Z
        assertEquals(Long.valueOf(9), events.get(1).getId());
        assertEquals(Boolean.FALSE, events.get(1).getFeatured());
    }

    @Test
    public void loginReadsChildElementsOfTheRoot() {
        // The id and session_key children of the root fill a single LoginDbjo.
        List<LoginDbjo> res = parse(new LoginParser(),
                "<response><id>42</id><session_key>abc</session_key></response>");

        assertEquals(1, res.size());
        assertEquals(Long.valueOf(42), res.get(0).getId());
        assertEquals("abc", res.get(0).getSessionKey());
    }
}
