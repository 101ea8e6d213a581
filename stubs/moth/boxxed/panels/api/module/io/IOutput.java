// Stand-in for the panels mod: a module's single output signal.
package moth.boxxed.panels.api.module.io;

public interface IOutput {
    void setAnalog(int value);
}
