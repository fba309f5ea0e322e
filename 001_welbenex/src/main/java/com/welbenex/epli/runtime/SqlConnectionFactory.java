/*
 * Turns loosely typed connection inputs into a JDBC Connection, trying a naming-service DataSource
 * first and falling back to DriverManager. The public create overloads all funnel into the
 * five-argument create, which normalises its inputs and chooses the path by URL prefix. Extra
 * driver properties can ride inside the URL after "**" separators; buildProperties parses them for
 * connectDriverManager. Connections made through DriverManager get autocommit switched off before
 * they are returned. The class keeps no state, and disconnect closes a connection only when it is
 * still open.
 */
package com.welbenex.epli.runtime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

// ---------------------------------------------------------------------------------------------
//
// SqlConnectionFactory
//
// ---------------------------------------------------------------------------------------------
/**
 *
 * SqlConnectionFactory is a factory of java.sql.Connection
 * 
 */
public class SqlConnectionFactory
{
    public static final int IMMEDIATE                            = 0;   // Immediate
    public static final int PROGRAM                              = 1;   // Program   
    public static final int UOW                                  = 2;   // UOW       
    public static final int TASK                                 = 3;   // Task      
    public static final int SESSION                              = 4;   // Session   
    public static final int GLOBAL                               = 5;   // Global
    
    /**
     * Null, so passing this as a name is the same as passing no name at all.
     */
    public static final String     DEFAULT_NAME                      = null;

    /**
     * Separates the base URL from name=value driver properties, as in "mydb**user=a**password=b".
     */
    public static final String     PROPERTY_SEP                      = "**";
    
    // ---------------------------------------------------------------------------------------------
    //
    // Factory methods
    //
    // ---------------------------------------------------------------------------------------------

    public static Connection create()
        throws SQLException
    {
        // With every argument null, no URL is known, so the DriverManager path throws the "DB not
        // connected" SQLException.
        return create(null,null,null,null, null);
    }
    
    public static Connection create(Object url)
        throws SQLException
    {
        return create(url,null,null,null, null);
    }
    
    public static Connection create(Object url, String driverName)
        throws SQLException
    {
        return create(url,driverName,null,null, null);
    }
    
    public static Connection create(Object url, String driverName, Object username)
        throws SQLException
    {
        return create(url,driverName,username,null, null);
    }
    
    public static Connection create(Object url, String driverName, Object username, Object password)
        throws SQLException
    {
        return create(url,driverName,username,password, null);
    }

    // create a java.sql.Connection from a variety of inconsistent inputs typically occurring from a COBOL program
    public static Connection create(Object passUrl, String driverName, Object passUsername, Object passPassword, Context namingContext)
        throws SQLException
    {
        // An already open Connection passed as the URL is handed back as is, without the
        // autocommit change.
        if (passUrl instanceof Connection) {
            return (Connection) passUrl;
        }
        
        // String.valueOf accepts any object, such as a numeric or character field, and the literal
        // text "null" is then treated like a real null.
        String url = (passUrl != null ? String.valueOf(passUrl) : null);
        String username = (passUsername != null ? String.valueOf(passUsername) : null);
        String password = (passPassword != null ? String.valueOf(passPassword) : null);
        
        if (url != null && url.equals("null")) {
            url = null;
        }
        if (username != null && username.equals("null")) {
            username = null;
        }
        if (password != null && password.equals("null")) {
            password = null;
        }
        
        // Trimming runs after the "null" checks, so padded input such as "null  " becomes the text
        // "null" and is kept as a value.
        if (url != null) {
            url = url.trim();
        }
        
        if (driverName != null) {
            driverName = driverName.trim();
        }
        
        if (username != null) {
            username = username.trim();
        }
        
        if (password != null) {
            password = password.trim();
        }
        
        Connection con = null;
        
        if (url != null) {
            // Prefixed names go to the naming service; if the lookup yields nothing, control falls
            // through to DriverManager with the URL unchanged.
            if (url.startsWith("ds:") || url.startsWith("jndi:")) {
                try {
                    con = connectDataSource(url,driverName,username,password,namingContext);
                    if (con != null) {
                        return con;
                    }
                } catch (NoClassDefFoundError t) {
                }
            } else if (url.startsWith("jdbc:")) {
            } else {
                // A bare name is first tried as a DataSource name, then as a JDBC URL.
                try {
                    con = connectDataSource(url,driverName,username,password,namingContext);
                    if (con != null) {
                        return con;
                    }
                } catch (NoClassDefFoundError t) {
                }
            }
        }

        if (con == null) {
            con = connectDriverManager(url,driverName,username,password);
        }
        
        if (con != null) {
            // Only DriverManager connections reach this point, because DataSource connections
            // return early above.
            setDefaultConnectionParameters(con);
            return con;
        } else {
            return null;
        }
    }
    
    private static Connection connectDriverManager(String url, String driverName, String username, String password)
        throws SQLException
    {
        Connection con = null;
        
        // The prefix test ignores case, so "mydb" becomes "jdbc:mydb" while "JDBC:mydb" is left
        // alone.
        if (url != null && ! url.toLowerCase().startsWith("jdbc:")) {
            url = "jdbc:" + url;
        }
        
        loadDriverName(driverName);
        
        if (url != null) {
            int index = url.indexOf(PROPERTY_SEP);
            if (index >= 0) {
                // Properties are parsed from the full URL before it is cut back to its base part.
                Properties p = buildProperties(url);
                try {
                    url = url.substring(0,index);
                } catch (Exception t) {
                }
                try {
                    // A "user" or "password" given inside the URL wins over the separate argument,
                    // which only fills a missing key.
                    if (username != null && p.get("user") == null) {
                        p.put("user",username);
                    }
                } catch (Exception t) {
                }
                try {
                    if (password != null && p.get("password") == null) {
                        p.put("password",password);
                    }
                } catch (Exception t) {
                }
                url = url.substring(0,index);
                con = DriverManager.getConnection(url,p);
            }
        }

        if (con == null) {
            if (url == null) {
                // With no URL at all, there is nothing to connect to, so the call fails with SQL
                // state 99000.
                throw new java.sql.SQLException("Elastic COBOL SQL: 99000.C1: DB not connected. CONNECT or SET CONNECTION not issued prior to SQL statement. No DEFAULT connection attributes are available.","99000");
            }
            con = DriverManager.getConnection(url, username, password);
        }
        
        return con;
    }
    
    /**
     * Class.forName runs the driver's static initialiser, which registers it with DriverManager,
     * and instantiation errors are ignored. The result is null on every path shown.
     */
    private static String loadDriverName(String driverName)
    {
        if (driverName == null) {
            return null;
        }
        try {
            Class.forName(driverName).newInstance();
            return null;
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
    
    // look up a DataSource by name, either in the given naming context or a new InitialContext
    private static final Connection connectDataSource(String url, String driverName, String username, String password, Context namingContext)
        throws SQLException
    {
        Connection con = null;
        
        if (url == null) {
            return null;
        }
        
        // Strips the prefix, so "jndi: jdbc/Orders" is looked up as "jdbc/Orders". A name that is
        // empty after stripping gives null.
        if (url.startsWith("ds:")) {
            url = url.substring(3).trim();
        } else if (url.startsWith("jndi:")) {
            url = url.substring(5).trim();
        }
        if (url.length() == 0) {
            return null;
        }
        
        try {
            Context ctx;
            if (namingContext == null) {
                ctx = new InitialContext();
            } else {
                ctx = namingContext;
            }
            DataSource ds = (DataSource)ctx.lookup(url);
            // Credentials are passed only when at least one of them is present, so otherwise the
            // DataSource's own settings apply.
            if (username == null && password == null) {
                con = ds.getConnection();
            } else {
                con = ds.getConnection(username,password);
            }
            // Closes only a context created here and leaves a caller's context open.
            if (namingContext == null) {
                ctx.close();
            }
        } catch (NamingException e) {
        }
        
        return con;
    }
    
    /**
     * Tracing "db**user=a**password=b": the first cut leaves "user=a**password=b", "user=a" is
     * stored and "**password=b" kept, then "password=b" is stored and the loop ends.
     */
    private static Properties buildProperties(String url)
    {
        Properties p = new Properties();

        int index = -1;
        while (url != null) {
            index = url.indexOf(PROPERTY_SEP);
            if (index < 0) {
                break;
            }
            try {
                url = url.substring(index + PROPERTY_SEP.length());
            } catch (Exception t) {
                return p;
            }

            String prop = null;
            try {
                // keep the next separator in place so the loop can find it
                index = url.indexOf(PROPERTY_SEP);
                if (index >= 0) {
                    prop = url.substring(0,index);
                    // The rest keeps its leading separator, so the next pass finds it at index 0.
                    url = url.substring(index);
                } else {
                    prop = url;
                    url = null;
                }
            } catch (Exception t) {
                return p;
            }
            
            if (prop == null) {
                continue;
            }

            try {
                int eq = prop.indexOf('=');
                // A segment without '=' is skipped; an empty segment from "****" holds no '=' and
                // is skipped too.
                if (eq >= 0) {
                    String name = prop.substring(0,eq);
                    String value = prop.substring(eq+1);
                    p.put(name,value);
                }
            } catch (Exception t) {
            }
            
            // Stops once the last segment has been read, because url is null by then.
            if (index < 0) {
                break;
            }
        }
        return p;
    }
    
    // turn autocommit off for this connection
    private static void setDefaultConnectionParameters(Connection con)
    {
        try {
            // Any failure, such as a driver that rejects the change, is swallowed and leaves the
            // connection in its default mode.
            con.setAutoCommit(false);
        } catch (Exception e) {
        }
    }
    
    public static void disconnect(Connection con)
        throws SQLException
    {
        // Null or already closed connections are ignored, so a repeated disconnect does nothing.
        if (con != null && ! con.isClosed()) {
            con.close();
        }
    }

    /**
     * All members are static, so no instances are made.
     */
    private SqlConnectionFactory()
    {
    }
}
