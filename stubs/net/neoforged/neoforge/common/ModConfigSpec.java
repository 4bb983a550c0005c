// Stand-in for NeoForge: no registry serves it.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Values sit in a flat list under dotted paths; an invalid entry is skipped, where NeoForge
 * corrects it to the default.
 */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values = new ArrayList<>();

    // A value that is missing, of another type or out of range keeps what it had.
    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            value.accept(config.get(value.path));
        }
    }

    public static final class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private String section = "";

        public Builder push(String name) {
            section += name + ".";
            return this;
        }

        public Builder pop() {
            section = section.substring(0, section.lastIndexOf('.', section.length() - 2) + 1);
            return this;
        }

        public Builder comment(String comment) {
            // The text is dropped, whereas NeoForge writes it into the config file.
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(section + name, defaultValue, min, max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(section + name, defaultValue));
        }

        public ModConfigSpec build() {
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            spec.values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final Predicate<Object> valid;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.value = defaultValue;
            this.valid = valid;
        }

        /**
         * Gives the default before any file is read, where NeoForge throws until the config is
         * loaded.
         */
        public T get() {
            return value;
        }

        @SuppressWarnings("unchecked")
        private void accept(Object raw) {
            if (valid.test(raw)) {
                value = (T) raw;
            }
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Integer number && number >= min && number <= max);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, Boolean.class::isInstance);
        }
    }
}
