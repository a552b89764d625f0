/*
 * Checks that TJImageLabel shows the image named by a classpath resource path, and that an unknown
 * name or null leaves the label without an icon.
 */
package com.quatetro.ui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TJImageLabelTest {

    @Test
    public void showsNamedImageResourceAndNullClearsIt() {
        // ui/dot.png is a 2x3 PNG.
        TJImageLabel label = new TJImageLabel("/ui/dot.png");
        assertEquals(2, label.getIcon().getIconWidth());
        assertEquals(3, label.getIcon().getIconHeight());

        // A missing resource clears the icon instead of throwing, and null clears an icon that was
        // set.
        label.setImageName("/ui/none.png");
        assertNull(label.getIcon());
        label.setImageName("/ui/dot.png");
        label.setImageName(null);
        assertNull(label.getIcon());
    }
}
