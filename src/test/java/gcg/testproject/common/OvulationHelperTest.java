package gcg.testproject.common;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Checks the weighted cycle-length estimate: main prints it to standard error, and values far from
 * the custom value count less than in a plain mean. It also checks that the ovulation date is that
 * estimate, cut to whole days, counted back from a given day.
 */
public class OvulationHelperTest {

    @Test
    public void mainPrintsTheEstimateOfItsSampleValues() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // main writes to System.err, so its output is captured here and the stream is restored in
        // finally even if main throws.
        System.setErr(new PrintStream(out));
        try {
            OvulationHelper.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        double printed = Double.parseDouble(out.toString().trim());
        assertEquals(new OvulationHelper().getCycleLengthNext(), printed, 1e-9);
        // The default sample values give an estimate between 13 and 14.
        assertTrue(printed > 13 && printed < 14);
    }

    @Test
    public void valuesFarFromTheCustomValueWeighLess() {
        // A plain mean of 14 and 20 would be 17; the far value gets the smaller weight.
        double next = new OvulationHelper(14, new int[]{20}).getCycleLengthNext();
        assertTrue(next > 14 && next < 17);
        assertEquals(14.0, new OvulationHelper(14, new int[]{14}).getCycleLengthNext(), 1e-9);
    }

    @Test
    public void ovulationDateIsTheEstimatedLengthBeforeTheGivenDay() {
        // With no cycles only the custom value 13 counts: 20 December minus 13 days is 7 December.
        assertEquals("2026-12-07", OvulationHelper.getOvulationDateBySubPerids("2026-12-20", new ArrayList<SubPeriod>()));
        // Only ovulationDate and endDate are set, because the value taken from a cycle is the gap
        // in days between them.
        SubPeriod cycle = new SubPeriod();
        cycle.ovulationDate = "2026-11-14";
        cycle.endDate = "2026-11-28";
        // One value of 14 days beside the custom 13 gives 13.49, cut to 13 days.
        assertEquals("2026-12-07", OvulationHelper.getOvulationDateBySubPerids("2026-12-20", new ArrayList<>(Arrays.asList(cycle))));
        // 20 December minus the 14 days left after cutting gives 6 December.
        cycle.endDate = "2026-12-02";
        // 18 days: (p(13)*13 + p(18)*18) / (p(13)+p(18)) = 14.57, cut to 14.
        assertEquals("2026-12-06", OvulationHelper.getOvulationDateBySubPerids("2026-12-20", new ArrayList<>(Arrays.asList(cycle))));
    }
}
