/*
 * Declares selection callbacks; currentSelected is an implicit static constant zero.
 */
package software.telmevel.culearn;

public interface ListenerStage {
    void setElementSelected();
    int currentSelected = 0;
    public int getCurrentSelected();
}
