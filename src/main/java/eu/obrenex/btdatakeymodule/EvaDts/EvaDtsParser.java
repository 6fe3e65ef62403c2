package eu.obrenex.btdatakeymodule.EvaDts;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Splits an EVA-DTS audit into its records (one a line) and their fields (separated by '*').
 */
public class EvaDtsParser
{
    /**
     * Returns the records whose tag starts with tag ("" gives them all), each as its list of
     * fields. Example: "DXS*KEY1*VA*V1/1*1" gives [DXS, KEY1, VA, V1/1, 1].
     */
    public static ArrayList<ArrayList<String>> parse(String tag, String text)
    {
        ArrayList<ArrayList<String>> records = new ArrayList<ArrayList<String>>();
        for (String line : text.split("\r\n|\r|\n"))
        {
            if (!line.isEmpty() && line.startsWith(tag))
            {
                records.add(new ArrayList<String>(Arrays.asList(line.split("\\*", -1))));
            }
        }
        return records;
    }
}
