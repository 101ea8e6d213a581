// Stand-in for the panels mod: a module's single input signal.
package moth.boxxed.panels.api.module.io;

public interface IInput {
    int getAnalog();
}
