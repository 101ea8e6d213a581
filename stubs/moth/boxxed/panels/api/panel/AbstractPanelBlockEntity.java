// Stand-in for the panels mod: a panel holding modules by name on an 8x8 grid over the block's x and z.
package moth.boxxed.panels.api.panel;

import java.util.LinkedHashMap;
import java.util.Map;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.ModuleType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector2i;

public abstract class AbstractPanelBlockEntity extends BlockEntity {
    public static final int GRID = 8;
    private final Map<String, Module> modules = new LinkedHashMap<>();

    protected AbstractPanelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public Module getModule(String name) { return modules.get(name); }

    public Map<String, Module> getModules() { return modules; }

    // Cell (x, y) = floor of the point's fractional x and z inside this block times 8.
    public Vector2i cellAt(Vec3 point) {
        return new Vector2i(cell(point.x() - getBlockPos().getX()), cell(point.z() - getBlockPos().getZ()));
    }

    private static int cell(double fraction) {
        return Math.max(0, Math.min(GRID - 1, (int) Math.floor(fraction * GRID)));
    }

    public Module getModuleAt(int x, int y) {
        for (Module module : modules.values()) if (module.getPos().x == x && module.getPos().y == y) return module;
        return null;
    }

    private Module aimed(Player player) {
        if (!(player.pick(player.blockInteractionRange(), 1f, false) instanceof BlockHitResult hit)
                || !hit.getBlockPos().equals(getBlockPos())) return null;
        Vector2i cell = cellAt(hit.getLocation());
        return getModuleAt(cell.x, cell.y);
    }

    public String getSelectedModule(ServerPlayer player) {
        Module module = aimed(player);
        return module == null ? null : module.getName();
    }

    public boolean removeSelectedModule(ServerPlayer player) {
        Module module = aimed(player);
        if (module == null) return false;
        modules.remove(module.getName());
        sendUpdate();
        return true;
    }

    // The panel block's use: a module item places a new module at the aimed cell, an empty hand toggles it.
    public InteractionResult use(Player player, InteractionHand hand, Vec3 point) {
        ItemStack stack = player.getItemInHand(hand);
        Vector2i cell = cellAt(point);
        Module here = getModuleAt(cell.x, cell.y);
        if (!stack.isEmpty() && ModuleType.isRegisteredModule(stack.getItem())) {
            if (here != null) return InteractionResult.PASS;
            ModuleType type = ModuleType.getTypeFromItem(stack.getItem());
            Module module = type.create(cell.x, cell.y);
            int n = 1;
            while (modules.containsKey(type.getId() + "_" + n)) n++;
            module.setName(type.getId() + "_" + n);
            modules.put(module.getName(), module);
            stack.shrink(1);
            sendUpdate();
            return InteractionResult.SUCCESS;
        }
        double across = (point.x() - getBlockPos().getX()) * GRID - cell.x;
        if (stack.isEmpty() && here != null && here.toggle(across)) {
            sendUpdate();
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    // An empty or taken name is refused: the module keeps its old name.
    public void renameModule(String oldName, String newName) {
        Module module = modules.get(oldName);
        if (newName.isEmpty() || modules.containsKey(newName)) {
            module.setName(oldName);
            return;
        }
        modules.remove(oldName);
        module.setName(newName);
        modules.put(newName, module);
    }

    public void sendUpdate() {
        setChanged();
        level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag saved = new CompoundTag();
        modules.forEach((name, module) -> {
            CompoundTag moduleTag = new CompoundTag();
            module.saveData(moduleTag, registries);
            saved.put(name, moduleTag);
        });
        tag.put("modules", saved);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        modules.clear();
        CompoundTag saved = tag.getCompound("modules");
        for (String name : saved.getAllKeys()) {
            CompoundTag moduleTag = saved.getCompound(name);
            Module module = ModuleType.byId(moduleTag.getString("type")).create(moduleTag.getInt("pos_x"), moduleTag.getInt("pos_y"));
            module.loadData(moduleTag, registries);
            modules.put(module.getName(), module);
        }
    }
}
