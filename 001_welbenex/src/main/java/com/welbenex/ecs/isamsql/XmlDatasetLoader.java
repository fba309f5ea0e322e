/*
 * Collects column definitions from one or more XML files by parsing them with SAX. Every element
 * that has an offset attribute becomes a SqlColumn, and the columns are grouped by trimmed table
 * name in document order. One handler and one map serve all the files, so columns for the same
 * table from several files end up in one list.
 */
package com.welbenex.ecs.isamsql;

import com.welbenex.ecs.exec.Utilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads VSQL's column metadata: XML files whose elements with an offset attribute are columns
 * (name, offset, length, usage or type, piclen, sqltype, table, place, scale).
 */
public class XmlDatasetLoader {

    /** The columns of every file named (a file or a class path resource), by table name. */
    public static HashMap<String, Vector<SqlColumn>> XmlToTable(ArrayList<String> xmlFilenames) {
        HashMap<String, Vector<SqlColumn>> tables = new HashMap<>();
        DefaultHandler handler = new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                // Elements without an offset, such as enclosing ones, add nothing.
                if (attributes.getValue("offset") == null) return;
                SqlColumn column = new SqlColumn(attributes);
                // Table names are trimmed, so names differing only in surrounding spaces share one
                // list.
                tables.computeIfAbsent(column.getTable().trim(), t -> new Vector<>()).add(column);
            }
        };
        for (String name : xmlFilenames) {
            try (InputStream in = Utilities.getInputStream(name.trim())) {
                // Any failure, including a missing file, ends the whole load with a
                // RuntimeException, and the tables read so far are discarded.
                if (in == null) throw new IllegalArgumentException("not found");
                SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            } catch (Exception e) {
                throw new RuntimeException("XmlDatasetLoader: cannot read " + name + ": " + e, e);
            }
        }
        return tables;
    }
}
