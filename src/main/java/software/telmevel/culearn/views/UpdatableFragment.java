/*
 * One-method contract: implementers refresh their shown data when update() is called.
 */
package software.telmevel.culearn.views;

public interface UpdatableFragment {

    void update();
}
