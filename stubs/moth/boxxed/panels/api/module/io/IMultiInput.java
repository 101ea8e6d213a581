// Stand-in for the panels mod: a module with named input ports.
package moth.boxxed.panels.api.module.io;

import java.util.function.BiConsumer;

public interface IMultiInput {
    void getValues(BiConsumer<String, IInput> consumer);
}
