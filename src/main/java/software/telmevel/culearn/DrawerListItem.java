package software.telmevel.culearn;

/**
 * One side-menu option: its title and the drawable resource id of its icon (0 when none).
 */
public class DrawerListItem {
    private String title;
    private int icon;

    /**
     * Both values are fixed here, because the class has no setters.
     */
    public DrawerListItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
