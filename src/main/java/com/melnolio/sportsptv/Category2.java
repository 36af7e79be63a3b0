/*
 * Plain data holder for one category: a numeric id, a display name and a drawable resource id for
 * its icon, which CategoryGridAdapter reads when it draws each grid cell.
 */
package com.melnolio.sportsptv;

public class Category2 {
    private int id;
    private String name;
	private int iconRes;

    /**
     * The no-argument constructor leaves id and iconRes at 0 and name null.
     */
    public Category2() {
    }

    public Category2(int id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

	public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

	public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
