package com.quatetro.ui.swing;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class TJImageLabel extends JLabel
{

    private static final long serialVersionUID = 1679838937153708119L;

    public TJImageLabel(String _imageName)
    {
        setImageName(_imageName);
    }

    public TJImageLabel()
    {

    }

    public String getImageName()
    {
        return imageName;
    }

    /**
     * A null name, or one that names no resource, clears the icon; the name is stored as given.
     */
    public void setImageName(String _imageName)
    {
        imageName = _imageName;
        ImageIcon icon = null;
        if(_imageName != null)
        {
            // The name is resolved against the runtime class's package, so a subclass in another
            // package looks in its own package unless the name starts with "/".
            URL url = getClass().getResource(_imageName);
            if(url != null)
                icon = new ImageIcon(url);
        }
        setIcon(icon);
    }

    private String imageName;
}
