// Stand-in for the panels mod: a module with named output ports.
package moth.boxxed.panels.api.module.io;

import java.util.function.BiConsumer;

public interface IMultiOutput {
    void setValues(BiConsumer<String, IOutput> consumer);
}
