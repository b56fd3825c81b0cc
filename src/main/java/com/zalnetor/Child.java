/*
 * Holds a name and an int image value through plain getters and setters, with no checks.
 */
package com.zalnetor;

public class Child {

    private String Name;
    private int Image;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }
}
