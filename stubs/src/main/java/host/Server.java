// Stand-in for NeoForge's loader and the game's server, part 3: loads the mods as NeoForge does, then runs each console line as an operator command.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Server {
    private static CommandDispatcher<CommandSourceStack> commands;

    static List<URL> modsTomls() throws IOException {
        return Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"));
    }

    /** The values of every `key="..."` line of a mods.toml. */
    static List<String> tomlValues(URL toml, String key) throws IOException {
        List<String> values = new ArrayList<>();
        try (InputStream in = toml.openStream()) {
            Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(new String(in.readAllBytes()));
            while (m.find()) values.add(m.group(1));
        }
        return values;
    }

    /** Reads the mod's class files with ASM, so no class (mixins least of all) is loaded to find @Mod. */
    private static String findModClass(Path root, String modId) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode a : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (a.desc.equals("Lnet/neoforged/fml/common/Mod;") && a.values.get(1).equals(modId)) return node.name.replace('/', '.');
                }
            }
        }
        throw new IOException("No @Mod(\"" + modId + "\") under " + root);
    }

    /** Constructs each mod with a mod bus, posts common setup, then registers the commands; once. */
    public static synchronized CommandDispatcher<CommandSourceStack> load() throws Exception {
        if (commands != null) return commands;
        // One event bus is shared by every mod here, while NeoForge gives each mod its own mod
        // bus.
        IEventBus modBus = BusBuilder.builder().build();
        for (URL toml : modsTomls()) {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            for (String modId : tomlValues(toml, "modId")) {
                // Only a constructor taking a single IEventBus is used here; NeoForge also accepts
                // a no-argument constructor and ones that take ModContainer or Dist.
                Class.forName(findModClass(root, modId)).getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        modBus.post(new FMLCommonSetupEvent());
        commands = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        return commands;
    }

    public static void main(String[] args) throws Exception {
        CommandDispatcher<CommandSourceStack> dispatcher = load();
        CommandSourceStack console = new CommandSourceStack(4, answer -> System.out.println(answer.getString()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                dispatcher.execute(line, console);
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
