/*
 * Loads the mod through the host server, then checks in order that common setup initialised the
 * Sable helper and that the movementcheck command flips a static flag for an operator source but
 * not for a level-0 one.
 */
package com.melrolin.daotsable;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import host.Server;
import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

/** The mod loaded as NeoForge loads it, and its operator command. */
class ModStartTest {
    @Test
    void commonSetupFindsSableAndTheCommandSetsTheFlagForOperatorsOnly() throws Exception {
        CommandDispatcher<CommandSourceStack> commands = Server.load();
        // sableInitialized is private, so it is read by reflection; null works as the target
        // because the field is static.
        Field initialized = SableHelper.class.getDeclaredField("sableInitialized");
        initialized.setAccessible(true);
        assertTrue(initialized.getBoolean(null), "FMLCommonSetupEvent ran SableHelper.init()");
        assertTrue(SableHelper.isSableLoaded());

        List<String> answers = new ArrayList<>();
        // Permission level 2 is enough for the command; each feedback message is collected as
        // plain text.
        CommandSourceStack op = new CommandSourceStack(2, answer -> answers.add(answer.getString()));
        commands.execute("daotsable movementcheck true", op);
        assertTrue(SableHelper.movementCheckDisabled);
        commands.execute("daotsable movementcheck false", op);
        assertFalse(SableHelper.movementCheckDisabled);
        // true reports DISABLED and false reports ENABLED, so the flag records whether the check
        // is off.
        assertEquals(List.of("Global movement check DISABLED", "Global movement check ENABLED"), answers);

        // A level-0 source fails the node's requirement, so the dispatcher treats the command as
        // unknown and throws.
        CommandSourceStack player = new CommandSourceStack(0, answer -> answers.add(answer.getString()));
        assertThrows(CommandSyntaxException.class, () -> commands.execute("daotsable movementcheck true", player));
        // The flag ends false, which matters because it is static and other tests in the same JVM
        // expect the check to be on.
        assertFalse(SableHelper.movementCheckDisabled);
        // maybe is not a bool, so parsing the argument throws even for an operator.
        assertThrows(CommandSyntaxException.class, () -> commands.execute("daotsable movementcheck maybe", op));
    }
}
