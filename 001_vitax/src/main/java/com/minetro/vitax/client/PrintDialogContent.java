/*
 * Builds the key/label table for print dialogs from a ResourceMap. getPrintDialogContents walks
 * the fixed key list from getPrintDialogKeys, looks each key up and stores a {key, label} pair,
 * one row per key in list order. A missing or failing lookup falls back to the key itself, so no
 * row has a null label and the table always has as many rows as the list has keys. The two-column
 * Object[][] is the shape ListResourceBundle uses for its contents, which is how PrintDialogUI_cs
 * serves it.
 */
package com.minetro.vitax.client;

import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * stores the labels for print dialogs
 */
public class PrintDialogContent {
	
	/**
	 * Used only to warn about labels whose lookup threw.
	 */
	private static final Logger log = LoggerFactory.getLogger(PrintDialogContent.class);
	/**
	 * Source of every label, set once by the constructor. It must not be null: the
	 * NullPointerException from the lookup is caught, but the warning then calls getBundleNames on
	 * it and that second exception leaves getPrintDialogContents.
	 */
	private final ResourceMap resMap;
	
	public PrintDialogContent(ResourceMap resMap){
		this.resMap = resMap;
	}

	///////////////////////////////////////////////////////////////////////////
	// The Print Dialog UI
	///////////////////////////////////////////////////////////////////////////

    public Object[][] getPrintDialogContents() {
		String[] keys = getPrintDialogKeys();
        // Every row starts as a two-element array of nulls; a key whose lookup throws or finds
        // nothing gets the key itself as its label.
        Object[][] objects = new Object[keys.length][2];
        for (int i = 0; i < keys.length; i++) {
            // Written before the lookup so the row is already filled if getString throws.
            objects[i] = new String[]{keys[i], keys[i]};
            try {
                // Looks the key up with an empty argument array, so no format arguments are
                // supplied.
                String[] s = {keys[i], resMap.getString(keys[i], new Object[]{})};
                // Only a non-null label replaces the fallback row.
                if (s[1] != null) {
                    objects[i] = s;
                }
            }catch (Exception e){
                // The exception is passed after both placeholder values, so SLF4J logs it with its
                // stack trace instead of using it to fill a placeholder.
                log.warn("{}: label: {} is missing!",resMap.getBundleNames().toString(), keys[i], e);
            }
        }
        // Example: if the resources map button.ok to OK but have no entry for a, the rows are
        // {button.ok, OK} and {a, a}.
        return objects;
    }

    /**
     * Fixed list of label keys requested from the resource map. A key added here only yields a
     * label if the resources define it; a lookup that throws uses the key as its label and logs a
     * warning each time the contents are built.
     */
    private String[] getPrintDialogKeys(){
        // Plain keys are followed by their .mnemonic and .vkMnemonic variants, which are looked up
        // as independent keys; the order here is the row order of the table.
        String[] keys = new String[] {  "Automatic-Feeder", "Cassette", "Form-Source", "Large-Format",
                "Manual-Envelope", "Small-Format", "Tractor-Feeder",
                "a", "accepting-jobs", "auto-select",
                "b",
                "border.chromaticity", "border.copies", "border.jobattributes", "border.margins", "border.media",
                "border.orientation", "border.printrange", "border.printservice", "border.quality", "border.sides",
                "bottom",
                "button.cancel", "button.ok", "button.print", "button.properties",
                "c", "checkbox.collate", "checkbox.jobsheets", "checkbox.printtofile",
                "d", "dialog.noprintermsg", "dialog.overwrite", "dialog.owtitle", "dialog.printtitle",
                "dialog.printtofile", "dialog.pstitle", "dialog.writeerror",
                "e", "envelope", "error.destination", "error.pagerange", "executive",
                "folio", "invite-envelope", "invoice", "iso-2a0", "iso-4a0", "iso-a0", "iso-a1", "iso-a10",
                "iso-a2", "iso-a3", "iso-a4", "iso-a5", "iso-a6", "iso-a7", "iso-a8", "iso-a9", "iso-b0",
                "iso-b1", "iso-b10", "iso-b2", "iso-b3", "iso-b4", "iso-b5", "iso-b6", "iso-b7", "iso-b8",
                "iso-b9", "iso-c0", "iso-c1", "iso-c10", "iso-c2", "iso-c3", "iso-c4", "iso-c5", "iso-c6",
                "iso-c7", "iso-c8", "iso-c9", "iso-designated-long", "italian-envelope", "italy-envelope",
                "japanese-postcard", "jis-b0", "jis-b1", "jis-b10", "jis-b2", "jis-b3", "jis-b4", "jis-b5",
                "jis-b6", "jis-b7", "jis-b8", "jis-b9",
                "label.bottommargin", "label.inches", "label.info", "label.jobname", "label.leftmargin",
                "label.millimetres", "label.numcopies", "label.priority", "label.psname", "label.pstype",
                "label.rangeto", "label.rightmargin", "label.size", "label.source", "label.status",
                "label.topmargin", "label.username", "large-capacity", "ledger",
                "main", "manual", "middle",
                "monarch-envelope", "na-10x13-envelope", "na-10x14-envelope", "na-10x15-envelope", "na-5x7",
                "na-6x9-envelope", "na-7x9-envelope", "na-8x10", "na-9x11-envelope", "na-9x12-envelope",
                "na-legal", "na-letter", "na-number-10-envelope", "na-number-11-envelope",
                "na-number-12-envelope", "na-number-14-envelope", "na-number-9-envelope",
                "not-accepting-jobs", "oufuko-postcard",
                "personal-envelope", "quarto",
                "radiobutton.color", "radiobutton.draftq", "radiobutton.duplex", "radiobutton.highq",
                "radiobutton.landscape", "radiobutton.monochrome", "radiobutton.normalq", "radiobutton.oneside",
                "radiobutton.portrait", "radiobutton.rangeall", "radiobutton.rangepages",
                "radiobutton.revlandscape", "radiobutton.revportrait", "radiobutton.tumble",
                "side",
                "tab.appearance", "tab.general", "tab.pagesetup",
                "tabloid", "top",
                "button.properties.mnemonic", "checkbox.collate.mnemonic", "checkbox.jobsheets.mnemonic",
                "checkbox.printtofile.mnemonic", "label.bottommargin.mnemonic", "label.jobname.mnemonic",
                "label.leftmargin.mnemonic", "label.numcopies.mnemonic", "label.priority.mnemonic",
                "label.psname.mnemonic", "label.rightmargin.mnemonic", "label.size.mnemonic",
                "label.source.mnemonic", "label.topmargin.mnemonic", "label.username.mnemonic",
                "radiobutton.color.mnemonic", "radiobutton.draftq.mnemonic", "radiobutton.duplex.mnemonic",
                "radiobutton.highq.mnemonic", "radiobutton.landscape.mnemonic", "radiobutton.monochrome.mnemonic",
                "radiobutton.normalq.mnemonic", "radiobutton.oneside.mnemonic", "radiobutton.portrait.mnemonic",
                "radiobutton.rangeall.mnemonic", "radiobutton.rangepages.mnemonic",
                "radiobutton.revlandscape.mnemonic", "radiobutton.revportrait.mnemonic",
                "radiobutton.tumble.mnemonic",
                "tab.appearance.vkMnemonic", "tab.general.vkMnemonic", "tab.pagesetup.vkMnemonic" };
        // A new array is built on every call, so the caller may change it freely.
        return keys;
    }

}
