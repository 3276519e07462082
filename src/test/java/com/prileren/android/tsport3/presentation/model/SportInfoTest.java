/*
 * Checks that SportInfo.fromEntity formats each Sport record into display strings and maps its
 * numeric type code to a SportType. For the length of the test the default locale is switched to
 * one that writes decimal commas, and the finally block restores it. The formatted numbers
 * therefore must not depend on the locale.
 */
package com.prileren.android.tsport3.presentation.model;

import static org.junit.Assert.assertEquals;

import com.prileren.android.tsport3.data.entities.Sport;

import net.danlew.android.joda.JodaTimeAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SportInfoTest {

    /** The sport list sums getTotalDistance with Double.parseDouble, whatever the locale. */
    @Test
    public void valuesAreTextsTheScreensCanShowAndSum() {
        JodaTimeAndroid.init(RuntimeEnvironment.getApplication());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            List<SportInfo> infos = SportInfo.fromEntity(RuntimeEnvironment.getApplication(), Arrays.asList(
                    new Sport(7L, 1700000000, 1700001845, 2, 0, 5210, 300.4, 354.2, 10.16, 0, 0, 140),
                    new Sport(8L, 1700000000, 1700000600, 42, 0, 0, 0, 0, 0, 0, 0, 0)));
            SportInfo ride = infos.get(0);
            // The record's 5210 appears as 5.21, which is 5210 divided by 1000.
            assertEquals(5.21, Double.parseDouble(ride.getTotalDistance()), 0);
            // The time is end minus start: 1700001845 - 1700000000 = 1845 s, which is 30 min 45 s.
            assertEquals("00:30:45", ride.getTotalTime());
            // 354.2 is shown as whole minutes and seconds, 354 s being 5'54"; this is close to
            // 1845 s divided by 5.21.
            assertEquals("5'54\"", ride.getAvgPace());
            assertEquals("300", ride.getCalore());
            assertEquals("10.16", ride.getAvgSpeed());
            // Type code 2 maps to cycling, and the second record's code 42 maps to running.
            assertEquals(SportInfo.SportType.NUMBER_ACTIVE_TYPE_CYCLING, ride.getSportType());
            assertEquals(7L, ride.getSportId());
            assertEquals(SportInfo.SportType.NUMBER_ACTIVE_TYPE_RUNNING, infos.get(1).getSportType());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
