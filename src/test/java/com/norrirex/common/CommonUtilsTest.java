/*
 * Checks CommonUtils date handling: a string with seconds parses under a pattern without them, a
 * Date formats back to a day, a null string fails with ParseException, and sortByArtistStartDate
 * orders sessions by start time with undated ones last.
 */
package com.norrirex.common;

import static org.junit.Assert.assertEquals;

import com.norrirex.domain.NorriRexDataElement;

import org.junit.Test;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class CommonUtilsTest {

    @Test
    public void datesParseFormatAndOrder() throws ParseException {
        // The string has seconds that the pattern lacks, and parsing must still succeed.
        Date start = CommonUtils.formatDate("yyyy-MM-dd HH:mm", "2026-12-18 20:30:00");
        assertEquals("2026-12-18", CommonUtils.formatDate("yyyy-MM-dd", start));
        try {
            CommonUtils.formatDate("yyyy-MM-dd", (String) null);
            throw new AssertionError("a missing date must not parse");
        } catch (ParseException expected) {
        }

        NorriRexDataElement late = new NorriRexDataElement();
        late.setStart_date("2026-12-19 01:00:00");
        NorriRexDataElement early = new NorriRexDataElement();
        early.setStart_date("2026-12-18 20:30:00");
        NorriRexDataElement undated = new NorriRexDataElement();
        ArrayList<NorriRexDataElement> sessions = new ArrayList<>(Arrays.asList(undated, late, early));
        // The undated session starts first, so the sort must move it to the end rather than keep
        // it first or fail on its missing date.
        CommonUtils.sortByArtistStartDate(sessions);
        assertEquals(Arrays.asList(early, late, undated), sessions);
    }
}
