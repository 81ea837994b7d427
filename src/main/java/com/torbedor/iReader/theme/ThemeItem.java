/*
 * Plain name/value pair with public fields and matching getters and setters.
 */
package com.torbedor.iReader.theme;

final class ThemeItem
{
    public String name;
    public String value;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
