/*
 * Hooks the text input dialog uses to validate trimmed input, show an error and confirm.
 */
package app.ui;

public abstract class InputCallback {

    public String errorMessage;


    public abstract boolean validate(String name);

    public abstract void onConfirm ();

    public String getErrorMessage() {
        return errorMessage;
    }

}
