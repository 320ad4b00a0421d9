/*
 * Prints messages to standard output behind a "[name] " prefix, keeping one Logger per name in a
 * static map. The prefix format is built once; for name "Core", "%%s" becomes "%s", giving "[Core]
 * %s". log adds a newline, while logFormat leaves line ends to the caller's format.
 */
package com.telbelia.j2em;

import java.util.HashMap;
import java.util.Map;

public final class Logger
{
    private final static boolean DEBUG = true;
    private String name;
    private final String prefixFormat;

    private final static Map<String, Logger> instances =
            new HashMap();

    private static Logger getInstance(String name)
    {
        Logger logger = instances.get(name);
        if ((logger == null))
        {
            logger = new Logger(name);
            instances.put(name, logger);
        }
        return logger;
    }

    private Logger(String name)
    {
        prefixFormat = String.format("[%s] %%s", name);
    }

    private void log(String message)
    {
        System.out.printf(prefixFormat, String.format("%s\n", message));
    }

    private void logFormat(String format, Object... args)
    {
        System.out.printf(prefixFormat, String.format(format, args));
    }
}
