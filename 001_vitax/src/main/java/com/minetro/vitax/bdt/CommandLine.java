package com.minetro.vitax.bdt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 *
 * Eine Collection zum Halten von Steuerkommandos für einen CPP-express Client.
 *
 *
 */
public class CommandLine {
    private Map<String, String> commands = new HashMap<String, String>();

    /**
     * Only the first line of the file is parsed. The reader is closed even if parsing throws.
     */
    public CommandLine(File f) throws FileNotFoundException, IOException {
        final BufferedReader in = new BufferedReader(new FileReader(f));

        try {
            final String line = in.readLine();
            init(line != null ? line : "");
        } finally {
            in.close();
        }
    }

    public CommandLine(String commandLine) {
        init(commandLine);
    }

    private void init(String commandLine) {
        // Entries are separated by '^' and split at the first '='. "a=1^b=x=y" gives a→1 and
        // b→"x=y", and a repeated key keeps its last value. An entry without '=' makes
        // substring(0, -1) throw. A null line throws at split; an empty file yields no commands.
        String[] commands = commandLine.split("\\^");
        for (String command : commands) {
            command = command.trim();
            if (command.length() > 0) {
                int pos = command.indexOf('=');
                this.commands.put(command.substring(0, pos), command.substring(pos + 1, command.length()));
            }
        }
    }

    public Set<String> getCommands() {
        return Collections.unmodifiableSet(commands.keySet());
    }

    public String get(String command) {
        return commands.get(command);
    }
}
