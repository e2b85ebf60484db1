// Stand-in for Forge's mixin launch: a -javaagent that boots sponge-mixin and weaves each class as it loads.
package net.minecraftforge.fml.loading.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
    static final String CONFIG = "velnemex.mixins.json";
    /** Classes never woven: the JDK, the libraries and this launcher. */
    private static final String[] SKIP = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/objectweb/asm/", "org/spongepowered/", "com/google/",
        "it/unimi/", "org/slf4j/", "org/jetbrains/", "org/intellij/", "org/junit/", "org/opentest4j/",
        "org/apiguardian/", "org/apache/maven/", "net/minecraftforge/fml/loading/mixin/"
    };

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) {
        // An injection point that matches fewer times than required fails instead of doing nothing.
        if (System.getProperty("mixin.debug.countInjections") == null) {
            System.setProperty("mixin.debug.countInjections", "true");
        }
        MixinBootstrap.init();
        Mixins.addConfiguration(CONFIG);
        if (Mixins.getConfigs().stream().noneMatch(config -> config.getName().equals(CONFIG))) {
            throw new IllegalStateException("Mixin config " + CONFIG + " was not loaded (see the error above)");
        }
        AgentMixinService service = AgentMixinService.get();
        service.enterDefaultPhase();
        instrumentation.addTransformer(new MixinAgent(service.createTransformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || redefined != null) {
            return null;
        }
        for (String prefix : SKIP) {
            if (name.startsWith(prefix)) {
                return null;
            }
        }
        String className = name.replace('/', '.');
        int errors = AgentLogger.ERRORS.get();
        try {
            byte[] woven = transformer.transformClassBytes(className, className, bytes);
            if (AgentLogger.ERRORS.get() == errors) {
                return woven == bytes ? null : woven;
            }
            System.err.println("[mixin] Weaving " + className + " logged errors (see above)");
        } catch (Throwable t) {
            System.err.println("[mixin] Weaving " + className + " failed");
            t.printStackTrace();
        }
        // The JVM ignores a transformer's exceptions and would load the class unwoven; a bad class file
        // makes loading it throw ClassFormatError instead.
        return new byte[8];
    }
}
