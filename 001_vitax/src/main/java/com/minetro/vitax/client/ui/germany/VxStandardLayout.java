/*
 * Builds the comma-separated column and row specification strings for a form layout, in dialog
 * units with alignment and grow settings. setVxColumnLayout maps each requested component kind to
 * a column size. It wraps the columns in margins and puts column gaps between them.
 * setVxRowLayout(int) produces a given number of equal rows in the same way. The getters expose
 * the single tokens so callers can assemble their own specs. Every token already ends in a comma,
 * so any of them can be appended directly, and each built string also ends with a comma.
 */
package com.minetro.vitax.client.ui.germany;

/**
 * vx layout standard definition for germany layout
 */
public class VxStandardLayout extends VxLayout {

    /**
     * Each constant is one column or row token with its own trailing comma, which lets the
     * builders below join tokens by plain concatenation.
     */
    private final String VX_MARGIN = "5" + Unit.dlu + ",";
    private final String VX_LABEL = ColumnAlignment.right + ":" + ComponentSize.pref + ",";
    private final String VX_COLUMN_GAP = "4" + Unit.dlu + ",";
    private final String VX_ROW_GAP = "3" + Unit.dlu + ",";
    private final String VX_ROW = ComponentSize.pref + ":" + ResizeBehaviour.grow + ",";
    /**
     * The 50 and 100 dlu variants are not chosen by setVxColumnLayout; callers only get them
     * through getVxTextField50 and getVxTextField100.
     */
    private final String VX_SHORT_TEXT_FIELD = "20" + Unit.dlu + ":" + ResizeBehaviour.grow + ",";     // smaller
    private final String VX_TEXT_FIELD_50 = "50" + Unit.dlu + ":" + ResizeBehaviour.grow + ",";        // standard
    private final String VX_TEXT_FIELD_100 = "100" + Unit.dlu + ":" + ResizeBehaviour.grow + ",";     // standard
    private final String VX_TEXT_FIELD = "60" + Unit.dlu + ":" + ResizeBehaviour.grow + ",";          // standard

    @Override
    public String setVxColumnLayout( final Component ... vxComponent ) {

        // The spec always starts with the left margin, so an empty argument list yields only that
        // single margin token.
        String retVal = "";
        // margin left
        retVal += VX_MARGIN;
        // len counts the components handled so far, so the last one can be told apart from the
        // others.
        int len = 0;
        for ( final Component component : vxComponent ) {
            // A kind with no case here adds no size token, but it still gets a gap or margin after
            // it.
            switch ( component ) {
            case vxLabel:
                retVal += VX_LABEL;
                break;
            case vxTextField:
                retVal += VX_TEXT_FIELD;
                break;
            case vxShortTextField:
                retVal += VX_SHORT_TEXT_FIELD;
                break;
            default:
                break;
            }
            len++;
            // margin right
            if ( vxComponent.length == len ) {
                retVal += VX_MARGIN;
            }
            else {
                retVal += VX_COLUMN_GAP;
            }
        }

        return retVal;
    }

    @Override
    public String setVxRowLayout( final RowAlignment ... vxAlignment ) {
        return null;
    }

    @Override
    public String setVxRowLayout( final int dim ) {
        String retVal = "";
        retVal += VX_MARGIN;
        // row based margin top n*row + gap
        for ( int rows = 1; rows < dim; rows++ ) {
            retVal += VX_ROW + VX_ROW_GAP;
        }

        // last row + margin bottom
        retVal += VX_ROW + VX_MARGIN;

        return retVal;
    }

    /**
     * @return the vX_MARGIN
     */
    public String getVxMargin() {
        return VX_MARGIN;
    }

    /**
     * @return the vX_LABEL
     */
    public String getVxLabel() {
        return VX_LABEL;
    }

    /**
     * @return the vX_COLUMN_GAP
     */
    public String getVxColumnGap() {
        return VX_COLUMN_GAP;
    }

    /**
     * @return the vX_ROW_GAP
     */
    public String getVxRowGap() {
        return VX_ROW_GAP;
    }

    /**
     * @return the vX_ROW
     */
    public String getVxRow() {
        return VX_ROW;
    }

    /**
     * @return text field vx standard 50
     */
    public String getVxTextField50() {
        return VX_TEXT_FIELD_50;
    }

    /**
     * @return text field vx standard 100
     */
    public String getVxTextField100() {
        return VX_TEXT_FIELD_100;
    }

    /**
     * @return the vX_TEXT_FIELD
     */
    public String getVxTextField() {
        return VX_TEXT_FIELD;
    }

}
