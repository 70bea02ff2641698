/*
 * Loads the help documentation from per-language YAML files in the plugin data folder into static
 * maps keyed by language code, and only "en" is loaded. init builds every map fresh, so the public
 * fields stay null until it runs and are replaced on each call. The docs file becomes a
 * three-level tree per language: a list of category nodes, each paired with its group nodes, each
 * group paired with its item nodes. The ics file gives, per IC key, example character grids,
 * matching tooltip grids, a content node and the key's place in icList.
 */
package de.calrotro.NeoScript;

import de.calrotro.NeoScript.gui.DocEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Docs {
    
    /**
     * Config of the language being processed; reassigned on every loop pass and read only inside
     * init.
     */
    private static FileConfiguration docs;
    private static FileConfiguration ics;
    
    /**
     * Per language: each category node paired with its groups, and each group node paired with its
     * item nodes.
     */
    public static HashMap<String, ArrayList<NSEntry<DocEntry, ArrayList<NSEntry<DocEntry, ArrayList<DocEntry>>>>>> contents;
    /**
     * Per language and IC key: one character grid per example, indexed [example][line][column].
     */
    public static HashMap<String, HashMap<String, char[][][]>> examples;
    /**
     * Same [example][line][cell] layout as examples, but each row holds the comma-separated cells
     * of one tooltip line.
     */
    public static HashMap<String, HashMap<String, String[][][]>> tooltips;
    public static HashMap<String, HashMap<String, DocEntry>> icContents;
    /**
     * IC keys per language, in the order ics.getKeys returned them.
     */
    public static HashMap<String, ArrayList<String>> icList;
    
    public static void init() {
        contents = new HashMap<String, ArrayList<NSEntry<DocEntry, ArrayList<NSEntry<DocEntry, ArrayList<DocEntry>>>>>>();
        examples = new HashMap<String, HashMap<String, char[][][]>>();
        tooltips = new HashMap<String, HashMap<String, String[][][]>>();
        icContents = new HashMap<String, HashMap<String, DocEntry>>();
        icList = new HashMap<String, ArrayList<String>>();
        
        String[] langs = {"en"};
        for (String lang : langs) {
            docs = YamlConfiguration.loadConfiguration(new File(NeoScript.instance.getDataFolder(), "docs_" + lang + ".yml"));
            ArrayList<NSEntry<DocEntry, ArrayList<NSEntry<DocEntry, ArrayList<DocEntry>>>>> langContents = new ArrayList<NSEntry<DocEntry, ArrayList<NSEntry<DocEntry, ArrayList<DocEntry>>>>>();
        
            // Top-level keys are the categories; a category's own "content" list belongs to its
            // node, so that key is skipped when groups are read.
            Set<String> cats = docs.getKeys(false);        
            for (String cat : cats) {
                // Created before its groups so each group can point its parentNode at it; the
                // title and content are filled in after the groups are built.
                DocEntry catNode = new DocEntry();
                ArrayList<NSEntry<DocEntry, ArrayList<DocEntry>>> groups = new ArrayList<NSEntry<DocEntry, ArrayList<DocEntry>>>();

                Map<String, Object> groupValues = ((MemorySection) docs.get(cat)).getValues(false);        
                for (Map.Entry<String, Object> groupEntry : groupValues.entrySet()) {
                    if (groupEntry.getKey().equals("content")) {
                        continue;
                    }
                    ArrayList<DocEntry> entries = new ArrayList<DocEntry>();
                    Map<String, Object> entryValues = ((MemorySection) groupEntry.getValue()).getValues(false);
                    for (Map.Entry<String, Object> itemEntry : entryValues.entrySet()) {
                        if (itemEntry.getKey().equals("content")) {
                            continue;
                        }
                        // Item nodes take the key as title, "subtitle" as text and the "content"
                        // list, and get no parentNode here.
                        DocEntry node = new DocEntry();
                        node.setTitle(itemEntry.getKey());
                        MemorySection entrySection = ((MemorySection) itemEntry.getValue());
                        node.setText(entrySection.getString("subtitle"));
                        node.setContent(entrySection.getList("content"));
                        entries.add(node);
                    }

                    DocEntry groupNode = new DocEntry();
                    groupNode.setTitle(groupEntry.getKey());
                    groupNode.parentNode = catNode;

                    groupNode.setContent(((MemorySection) groupEntry.getValue()).getList("content"));
                    groups.add(new NSEntry<DocEntry, ArrayList<DocEntry>>(groupNode, entries));
                }
                catNode.setTitle(cat);
                catNode.setContent(((MemorySection) docs.get(cat)).getList("content"));
                langContents.add(new NSEntry<DocEntry, ArrayList<NSEntry<DocEntry, ArrayList<DocEntry>>>>(catNode, groups));
            }
            contents.put(lang, langContents);
            ics = YamlConfiguration.loadConfiguration(new File(NeoScript.instance.getDataFolder(), "ics_" + lang + ".yml"));

            HashMap<String, char[][][]> langExamples = new HashMap<String, char[][][]>();
            HashMap<String, String[][][]> langTooltips = new HashMap<String, String[][][]>();
            HashMap<String, DocEntry> langIcContents = new HashMap<String, DocEntry>();
            ArrayList<String> langIcList = new ArrayList<String>();

            Set<String> icKeys = ics.getKeys(false);
            for (String ic : icKeys) {
                MemorySection section = (MemorySection) ics.get(ic);
                // If "examples" is absent or not a section, count is 0 and the IC gets empty
                // example and tooltip arrays.
                int count;
                if (section.get("examples") instanceof MemorySection) {
                    count = ((MemorySection) section.get("examples")).getKeys(false).size();
                } else {
                    count = 0;
                }
                char[][][] icExamples = new char[count][][];
                String[][][] icTooltips = new String[count][][];
                for (int i = 0; i < count; i++) {
                    // Examples are read by the keys "0", "1", … up to count-1; with three sub-keys
                    // named 0, 1 and 2 the lists "0", "1" and "2" are read.
                    List<String> listExamples = ((MemorySection) section.get("examples")).getList(i + "");
                    List<String> listTooltips = ((MemorySection) section.get("tooltips")).getList(i + "");
                    // Grid width comes from the first line's length; with lines "AB C" and "D  E"
                    // the grid is 2 by 4, and only that many characters are copied from each line.
                    char[][] exampleGrid = new char[listExamples.size()][listExamples.get(0).length()];
                    String[][] tooltipGrid = new String[listExamples.size()][listExamples.get(0).length()];
                    for (int line = 0; line < listExamples.size(); line++) {
                        // The -1 limit keeps trailing empty cells, so "a,,b," gives four cells;
                        // the row array replaces the pre-sized one, so its length is the cell
                        // count rather than the grid width.
                        tooltipGrid[line] = listTooltips.get(line).split(",", -1);
                        for (int column = 0; column < listExamples.get(0).length(); column++) {
                            exampleGrid[line][column] = listExamples.get(line).charAt(column);
                        }
                    }
                    icExamples[i] = exampleGrid; 
                    icTooltips[i] = tooltipGrid;
                }
                langExamples.put(ic, icExamples);
                langTooltips.put(ic, icTooltips);

                DocEntry node = new DocEntry();
                node.setContent(section.getList("content"));
                langIcContents.put(ic, node);

                // Every key in the ics file is listed, including those with no examples.
                langIcList.add(ic);
            }

            examples.put(lang, langExamples);
            tooltips.put(lang, langTooltips);
            icContents.put(lang, langIcContents);
            icList.put(lang, langIcList);
        }
    }
    
}
