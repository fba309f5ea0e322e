package com.welbenex.ecs.isamsql;

import com.welbenex.ecs.exec.CobolException;
import com.welbenex.ecs.exec.Context;
import com.welbenex.ecs.exec.IndexedFile;
import com.welbenex.ecs.exec.LockFile;
import com.welbenex.ecs.exec.LogSetup;
import com.welbenex.ecs.exec.Numeric;
import com.welbenex.ecs.exec.PropertiesUtil;
import com.welbenex.ecs.exec.RuntimeEnvironment;
import com.welbenex.ecs.exec.SynkronixIndexedFile;
import com.welbenex.ecs.exec.Utilities;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.VariableList;
import com.welbenex.ecs.exec.idxFile;
import com.welbenex.ecs.util.String2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

public class VSQLIndexedFile extends idxFile {

  private static final boolean IS_DEBUG_2=true;
  private static final String PGM="VSQLIndexedFile";
  private static boolean isConnectionsOpened = false;
  private static int openFileCount = 0;
  private static HashMap<String, Vector<SqlColumn>> dbTables = null;
  private static ArrayList<String> xmlFilenames = null;
  private static Properties setupProp = null; // sql table name is in this properties object

  private static HashMap<String, Connection> tableConns;
  private static Hashtable<String, Class<?>> bufferedClasses = new Hashtable<String, Class<?>>();

  private HashMap<String, PreparedStatement> keyToPreparedStatementMap = new HashMap<String, PreparedStatement>();
  private Vector<SqlColumn> columns = null;
  private String sqlTableName = null;
  private boolean isOpen = false;
  private int openIOMode;
  private boolean isOpenIO;
  private boolean isOpenInput;
  private boolean isOpenOutput;
  private boolean readable;
  private boolean writeable;
  private Connection conn = null;
  private int priorErrorCode = 0;
  private ResultSet resultSet;
  private int resultSetRecordNumber;
  private AccessType priorAccessType;
  private int startMode;

  private boolean defaultMicrofocus = false;
  private boolean defaultAConnect = false;
  private boolean defaultISAM = false;
  private boolean defaultACU = false;
  private boolean defaultAS400 = false;
  private boolean defaultUpdated = false;
  private String[] supportedTypesClasses = {
      "com.welbenex.ecs.exec.MFIndexedFile",
      "com.welbenex.ecs.exec.MFIndexedFile",
      "com.welbenex.ecs.exec.MFIndexedFile",
      "com.welbenex.ecs.exec.AConnectIndexedFile",
      "com.welbenex.ecs.exec.AS400IndexedFile",
      "com.welbenex.ecs.exec.ISAMIndexedFile",
      "com.welbenex.ecs.exec.ISAMIndexedFile",
      "com.welbenex.ecs.exec.ISAMIndexedFile",
      "com.welbenex.ecs.exec.ISAMIndexedFile",
      "com.welbenex.ecs.exec.ISAMIndexedFile",
      "com.welbenex.ecs.exec.ISAMIndexedFile",
      "com.welbenex.ecs.exec.ISAMIndexedFile",
      "com.welbenex.ecs.exec.ACUIndexedFile",
      "com.welbenex.ecs.exec.ACUIndexedFile",
      "com.welbenex.ecs.exec.ACUIndexedFile",
      "com.welbenex.ecs.exec.ACUIndexedFile",
      "com.welbenex.ecs.exec.ACUIndexedFile",
      "com.welbenex.ecs.exec.ACUIndexedFile"
  };
  private String[] supportedTypes = {
      "MF",
      "MFU",
      "MFW",
      "ACON", 
      "AS400", 
      "ISAM", 
      "CISAM", 
      "C-ISAM", 
      "C_ISAM", 
      "DISAM", 
      "D-ISAM", 
      "D_ISAM", 
      "ACU", 
      "ACUCOBOL", 
      "VIS4", 
      "VISION4", 
      "VIS", 
      "VISION"
  };

  private String protocol = null;
  private boolean remote = false;
  private int port;
  private String site;

  private IndexedFile file = null;
  private VSQLIndexedFile externalFile = null;
  private Variable filenameVariable = null;
  private boolean optional;
  private int reserve;
  private Variable fileStatus;
  private int accessMode;
  private int blockFrom;
  private int blockTo;
  private boolean isRecords;
  private int recordFrom;
  private int recordTo;
  private byte[] into;
  private Variable dependingOn;
  private int newModes = 0;
  private int numberOfKeys = 0;
  private String[] keyNameArray = new String[256];
  private Variable[] keyArray = new Variable[256];
  private boolean[] isKeyDuplicates = new boolean[256];
  private Variable lastKeyRead;
  private Variable lastRecordAccessed;

  // file format options
  private int keyCompression = 0;
  private int dataCompression = 0;
  private boolean dataEncryption = false;
  private int idxFormat = 3;

  private String filteredFilename;
  private String priorCommand = "";
  private String comparator;
  private String operator;

  private void updateDefaultFileSystems() {
    if (defaultUpdated) return;
    defaultUpdated = true;
    
    String s = RuntimeEnvironment.getGlobalParameter("FILESYSTEMIDX");
    if (s == null) s = RuntimeEnvironment.getGlobalParameter("FILESYSTEM");
    if (s != null) {
      s = s.toUpperCase();
      if (s.equalsIgnoreCase("MF")) {
        defaultMicrofocus = true;
      } else if (s.equalsIgnoreCase("MFU")) {
        defaultMicrofocus = true;
      } else if (s.equalsIgnoreCase("MFW")) {
        defaultMicrofocus = true;
      } else if (s.equalsIgnoreCase("MICROFOCUS")) {
        defaultMicrofocus = true;
      } else if (s.equalsIgnoreCase("MERANT")) {
        defaultMicrofocus = true;
      } else if (s.equalsIgnoreCase("ACON")) {
        defaultAConnect = true;
      } else if (s.equalsIgnoreCase("ACONNECT")) {
        defaultAConnect = true;
      } else if (s.equalsIgnoreCase("ACUCONNECT")) {
        defaultAConnect = true;
      } else if (s.equalsIgnoreCase("AS400")) {
        defaultAS400 = true;
      } else if (s.equalsIgnoreCase("OS400")) {
        defaultAS400 = true;
      } else if (s.equalsIgnoreCase("ISAM")) {
        defaultISAM = true;
      } else if (s.equalsIgnoreCase("CISAM")) {
        defaultISAM = true;
      } else if (s.equalsIgnoreCase("C-ISAM")) {
        defaultISAM = true;
      } else if (s.equalsIgnoreCase("C_ISAM")) {
        defaultISAM = true;
      } else if (s.equalsIgnoreCase("DISAM")) {
        defaultISAM = true;
      } else if (s.equalsIgnoreCase("D-ISAM")) {
        defaultISAM = true;
      } else if (s.equalsIgnoreCase("D_ISAM")) {
        defaultISAM = true;
      } else if (s.equalsIgnoreCase("ACU")) {
        defaultACU = true;
      } else if (s.equalsIgnoreCase("ACUCOBOL")) {
        defaultACU = true;
      } else if (s.equalsIgnoreCase("VIS4")) {
        defaultACU = true;
      } else if (s.equalsIgnoreCase("VISION4")) {
        defaultACU = true;
      } else if (s.equalsIgnoreCase("VIS")) {
        defaultACU = true;
      } else if (s.equalsIgnoreCase("VISION")) {
        defaultACU = true;
      }
    }
  }

  /**
   * Reorders the alternate keys (the primary key stays first) by their
   * address in the record, moving VariableList keys behind plain ones.
   */
  private void sortKeys() {
    if (numberOfKeys < 3) return;
    for (int A=1; A < numberOfKeys-1; A++) {
      for (int B=A+1; B < numberOfKeys; B++) {
        boolean AisVL = keyArray[A] instanceof VariableList;
        boolean BisVL = keyArray[B] instanceof VariableList;
        if ((AisVL && !BisVL) || (keyArray[B].getAddress() < keyArray[A].getAddress())) {
          Variable tempVar = keyArray[B];
          keyArray[B] = keyArray[A];
          keyArray[A] = tempVar;
          boolean tempBool = isKeyDuplicates[B];
          isKeyDuplicates[B] = isKeyDuplicates[A];
          isKeyDuplicates[A] = tempBool;
          String tempName = keyNameArray[B];
          keyNameArray[B] = keyNameArray[A];
          keyNameArray[A] = tempName;
        }
      }
    }
  }

  @Override
  public String getFilename() {
    String filename = "";
    if (filenameVariable != null) {
      filename = filenameVariable.toString();
    } else {
      filename = assignTo;
    }
    if (filename != null) {
      filename = filename.trim();
    }
    return filename;
  }

  /**
   * Returns the declared filename with environment, remote and protocol prefixes resolved.
   */
  private String getFilteredFilename() {
      String filename = "";
      if (filenameVariable != null) {
        filename = filenameVariable.toString();
      } else {
        filename = assignTo;
      }
    return filterFilename(filename);
  }

  private String getAConnectFilename(String filename) {
    if (filename == null) return null;
    if (filename.trim().length() == 0) return null;
    if (filename.trim().charAt(0) == '@') {
      // an AConnect file
      return filename;
    }
    String name = RuntimeEnvironment.getGlobalParameter(filename);
    if (name == null) return null;
    if (name.trim().length() == 0) return null;
    if (name.trim().charAt(0) == '@') {
      // an AConnect file
      return name;
    }
    return null;
  }

  private String filterFilename(String filename) {
    if (filename != null) filename = filename.trim();
    String temp = getAConnectFilename(filename);
    if (temp != null) {
      filename = temp;
      protocol = "ACON";
    } else if (filename != null) { // first check for protocols
      if (filename.startsWith("env:")) {
        String envname = filename.substring(4);
        filename = RuntimeEnvironment.getGlobalParameter(envname);
        if (filename == null) filename=envname;
      }
      if (defaultAConnect) {
        filename = filterRemote(filename);
        filename = filterProtocol(filename);
        protocol = "ACON";
        remote = false;
        String portNum = RuntimeEnvironment.getGlobalParameter("SERVER_PORT");
        if (portNum == null) {
          try {
            if (port > 0) {
              RuntimeEnvironment.setGlobalParameter("SERVER_PORT", String.valueOf(port));
            }
          } catch (Exception ex) {
          }
        } else {
          int myPort = 0;
          try {
            myPort = Integer.valueOf(portNum).intValue();
          } catch (Exception e) {
          }
          if (myPort > 0) {
            if (port <= 0) {
              port = myPort;
            } else if (port != myPort) { // conflict with globally set AConnect port
              port = myPort;
            }
          } else {
            try {
              if (port > 0) {
                RuntimeEnvironment.setGlobalParameter("SERVER_PORT", String.valueOf(port));
              }
            } catch (Exception ex) {
            }
          }
        }
        filename = '@' + site + ":" + filename;
      } else {
        filename = filterRemote(filename);
        filename = filterProtocol(filename);
      }
    }
    return filename;
  }

  private boolean isAS400Connection() {
    try {
      String osName = System.getProperty("os.name").toUpperCase().trim();
      if (osName.indexOf("OS/400") >= 0) return true;
      if (osName.indexOf("OS400") >= 0) return true;
      if (osName.indexOf("ISERIES") >= 0) return true;
      return RuntimeEnvironment.getGlobalParameter("AS400CONNECT_SERVER") != null;
    } catch (Exception e) {
    }
    return false;
  }

  private String filterProtocol(String filename) {
    if (filename == null) return null;
    protocol = null;
    int index = filename.indexOf(':');
    if (index >= 2) {
      protocol = filename.substring(0, index);
      if (index < filename.length() - 1) {
        filename = filename.substring(index+1);
      } else {
        filename = "";
      }
    } else {
      if (filename.length() > 9) {
        char ch=filename.charAt(8);
        if (ch=='_' || ch=='-') {
          if (filename.toUpperCase().startsWith("DATABASE")) {
            if (isAS400Connection()) {
              protocol = "AS400";
              filename = filename.substring(9);
            }
          }
        }
      }
      if (filename.length() > 5) {
        char ch=filename.charAt(4);
        if (ch=='_' || ch=='-') {
          if (filename.toUpperCase().startsWith("DISK")) {
            if (isAS400Connection()) {
              protocol = "AS400";
              filename = filename.substring(5);
            }
          }
        }
      }
    }
    return filename;
  }

  private String filterRemote(String filename) {
    if (filename == null) return null;
    filename = filename.trim();
    if (filename.toLowerCase().startsWith("remote:")) {
      int index = "remote:".length();
      if (index >= filename.length()) return "";
      filename = filename.substring(index);
      filename = setRemote(filename);
    }
    return filename;
  }

  private String setRemote(String filename) {
    if (filename == null) return null;
    remote = true;
    filenameVariable = null;
    site = null;
    int index = filename.indexOf(':');
    if (index >= 0) {
      site = filename.substring(0, index);
      if (index < filename.length()-1) {
        filename = filename.substring(index+1);
      } else {
        filename = "";
      }
    }
    if (site == null) {
      try {
        site = Utilities.getCodeBase().toString();
      } catch (Exception e) {
      }
    }
    if (site == null) site = RuntimeEnvironment.getGlobalParameter("REMOTEHOST");
    if (site == null) site = "127.0.0.1";
    index = filename.indexOf(':');
    port = 6584;
    if (index >= 0 && index < filename.length()-1) {
      try {
        port = Integer.decode(filename.substring(index+1)).intValue();
        filename = filename.substring(0, index);
      } catch (Exception e) {
      }
    }
    if (Context.getGlobalFileCharacter() != '/') {
      int i=0;
      do {
        i = filename.indexOf('/', i);
        if (i >= 0) {
          filename = filename.substring(0, i) + '/' + filename.substring(i+1);
          i += 2;
        }
      } while (i >= 0);
      i=0;
      do {
        i = filename.indexOf(Context.getGlobalFileCharacter(), i);
        if (i >= 0) {
          filename = filename.substring(0, i) + Context.getGlobalFileCharacter() + filename.substring(i+1);
          i++;
        }
      } while (i >= 0);
    }
    return filename;
  }

  private int getSupportedType(String protocol) {
    if (supportedTypes != null) {
      for (int i=0; i < supportedTypes.length; i++) {
        if (defaultMicrofocus) {
          if ("MF".equalsIgnoreCase(supportedTypes[i])) return i;
        }
        if (defaultACU) {
          if ("ACU".equalsIgnoreCase(supportedTypes[i])) return i;
        }
        if (defaultAConnect) {
          if ("ACON".equalsIgnoreCase(supportedTypes[i])) return i;
        }
        if (defaultAS400) {
          if ("AS400".equalsIgnoreCase(supportedTypes[i])) return i;
        }
        if (defaultISAM) {
          if ("ISAM".equalsIgnoreCase(supportedTypes[i])) return i;
        }
        if (protocol.equalsIgnoreCase(supportedTypes[i])) return i;
      }
    }
    return -1;
  }

  private boolean initFile(String filename) {
    updateDefaultFileSystems();
    file = null;
    if (protocol == null) {
      if (defaultMicrofocus) {
        protocol = "MF";
      } else if (defaultACU) {
        protocol = "ACU";
      } else if (defaultAConnect) {
        protocol = "ACON";
      } else if (defaultAS400) {
        protocol = "AS400";
      } else if (defaultISAM) {
        protocol = "ISAM";
      }
    }
    if (protocol != null) {
      int n = getSupportedType(protocol);
      if (n >= 0) {
        try {
          String cname = supportedTypesClasses[n];
          Class<?> cl = bufferedClasses.get(cname);
          if (cl == null) {
            cl = Class.forName(cname);
            if (cl == null) throw new RuntimeException("File system not supported");
            bufferedClasses.put(cname, cl);
          }
          file = (IndexedFile)cl.newInstance();
          file.setContext(context);
        } catch (Throwable t) {
          try {
            CobolException.runtimeError("This version of Elastic COBOL does not support the file system '" + protocol + "' specified.", t);
          } catch (Throwable t2) {
            
          }
          return false;
        }
      }
    }
    if (file == null) {
      file = new SynkronixIndexedFile();
    }
    return file.init(remote, site, port, filename, numberOfKeys, keyArray, isKeyDuplicates, optional, reserve, fileStatus, accessMode, blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn, newModes, keyCompression, dataCompression, idxFormat, dataEncryption);
  }

  @Override
  public String toString() {
    try {
      String linesep=System.getProperty("line.separator");
      if (linesep == null) linesep="\n";
      StringBuffer result = new StringBuffer();
      result.append("ORGANIZATION IS INDEXED").append(linesep);
      if (accessMode == 2) {
        result.append("ACCESS MODE IS RANDOM").append(linesep);
      } else if (accessMode == 4) {
        result.append("ACCESS MODE IS DYNAMIC").append(linesep);
      } else if (accessMode == 1) {
        result.append("ACCESS MODE IS SEQUENTIAL").append(linesep);
      }
      result.append((optional?"":"NOT-") + "OPTIONAL").append(linesep);
      if (filenameVariable != null) {
        result.append("ASSIGN TO ").append(filenameVariable.getName()).append("=\"").append(filenameVariable.toString()).append("\"").append(linesep);
      } else if (file != null) {
        result.append("ASSIGN TO \"").append(getFilename()).append("\"").append(linesep);
      }
      result.append("SYSTEM FILENAME W/O PROTOCOL IS " + filteredFilename).append(linesep);
      result.append("obsolete: CURRENTLY-" + (isOpen()?"OPEN":"CLOSED")).append(linesep);
      result.append("FILE IS " + (isOpen?"OPENED":"CLOSED")).append(linesep);
      result.append((externalFile != null?"":"NOT-") + "EXTERNAL").append(linesep);
      if (fileStatus != null) result.append("FILE STATUS IS ").append(fileStatus.getName()).append("=").append(fileStatus.toDisplayString()).append(linesep);
      if (recordFrom == recordTo) {
        result.append("RECORDING MODE IS FIXED").append(linesep);
      } else {
        result.append("RECORDING MODE IS VARIABLE").append(linesep);
      }
      if ((recordFrom != -1) || (recordTo != -1)) {
        if (recordFrom >= recordTo) {
          result.append("RECORD CONTAINS ").append(recordFrom).append(" CHARACTERS").append(linesep);
        } else {
          result.append("RECORD CONTAINS ").append(recordFrom).append(" TO ").append(recordTo).append(" CHARACTERS").append(linesep);
        }
      }
      if (dependingOn != null) result.append("DEPENDING ON ").append(dependingOn.getName()).append('=').append(dependingOn.toInt()).append(linesep);
      if ((blockFrom != 0) || (blockTo != 0)) {
        String type = null;
        if (isRecords) {
          type = " RECORDS";
        } else {
          type = " CHARACTERS";
        }
        if (blockFrom >= blockTo) {
          result.append("BLOCK CONTAINS ").append(blockFrom).append(type).append(linesep);
        } else {
          result.append("BLOCK CONTAINS ").append(blockFrom).append(" TO ").append(blockTo).append(type).append(linesep);
        }
      }
      result.append("PROTOCOL IS: " + protocol).append(linesep);
      if (remote) result.append("IS REMOTE (HOST='" + site + "', PORT='" + port + "')").append(linesep);
      result.append("OPEN INPUT/OUTPUT MODE IS: " + openIOMode).append(linesep);
      result.append((isOpenInput?"":"NOT ") + "OPEN INPUT").append(linesep);
      result.append((isOpenOutput?"":"NOT ") + "OPEN OUTPUT").append(linesep);
      result.append((isOpenIO?"":"NOT ") + "OPEN IO").append(linesep);
      result.append((readable?"":"NOT ") + "READABLE").append(linesep);
      result.append((writeable?"":"NOT ") + "WRITEABLE").append(linesep);
      result.append("numberOfKeys is " + numberOfKeys).append(linesep);
      result.append("NAMES OF KEYS: ").append(linesep);
      for (int i=0; i < numberOfKeys; i++) {
        result.append("    " + keyNameArray[i] + (i == 0?". PRIMARY KEY":". ALTERNATE KEY")).append(linesep);
      }
      result.append("VALUE OF KEYS: ").append(linesep);
      for (int i=0; i < numberOfKeys; i++) {
        result.append("    " + keyArray[i].toText() + (i == 0?". PRIMARY KEY":". ALTERNATE KEY")).append(linesep);
      }
      return result.toString();
    } catch (RuntimeException t) {
      return "INDEXED FILE";
    }
  }

  @Override
  public synchronized int getFileMarkerKeyOffset() {
    if (file == null) return -1;
    return file.getFileMarkerKeyOffset();
  }

  @Override
  public idxFile setIdxFormat(int format) {
    idxFormat = format;
    return this;
  }

  @Override
  public int getIdxFormat() {
    return idxFormat;
  }

  @Override
  public idxFile setKeyCompress(int factor) {
    keyCompression = factor;
    return this;
  }

  @Override
  public int getKeyCompress() {
    return keyCompression;
  }

  @Override
  public idxFile setDataCompress(int factor) {
    dataCompression = factor;
    return this;
  }

  @Override
  public int getDataCompress() {
    return dataCompression;
  }

  @Override
  public idxFile setDataCompression() {
    setDataCompression(1);
    return this;
  }

  @Override
  public idxFile setDataCompression(int val) {
    setDataCompress(val);
    setKeyCompress(val);
    return this;
  }

  @Override
  public int getDataCompression() {
    return dataCompression;
  }

  @Override
  public idxFile setDataEncryption(boolean flag) {
    dataEncryption = flag;
    return this;
  }

  @Override
  public boolean getDataEncryption() {
    return dataEncryption;
  }

  @Override
  public synchronized idxFile declare(boolean optional, Variable filenameVariable, int reserve, Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, int newModes) {
    this.newModes = newModes;
    return declare(optional, filenameVariable, reserve, fileStatus, accessMode, recordKey, blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn);
  }

  @Override
  public synchronized idxFile declare(boolean optional, Variable filenameVariable, int reserve, Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn) {
    this.filenameVariable = filenameVariable;
    String assignTo = filenameVariable.toString();
    return declare(optional, assignTo, reserve, fileStatus, accessMode, recordKey, blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn);
  }

  @Override
  public synchronized idxFile declare(boolean optional, String assignTo, int reserve, Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, int newModes) {
    this.newModes = newModes;
    return declare(optional, assignTo, reserve, fileStatus, accessMode, recordKey, blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn);
  }

  @Override
  public synchronized idxFile declare(boolean optional, String assignTo, int reserve, Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn) {
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer("Hello. ");
    this.optional = optional;
    if (assignTo != null && this.assignTo == null) this.assignTo = assignTo;
    this.reserve = reserve;
    this.fileStatus = fileStatus;
    this.accessMode = accessMode;
    keyArray[0] = recordKey;
    isKeyDuplicates[0] = false;
    this.blockFrom = blockFrom;
    this.blockTo = blockTo;
    this.isRecords = isRecords;
    this.recordFrom = recordFrom;
    this.recordTo = recordTo;
    this.dependingOn = dependingOn;
    if (recordKey != null) {
      numberOfKeys = 1;
      keyNameArray[0] = keyArray[0].getName();
    } else {
      numberOfKeys = 0;
    }
    if ((recordFrom != -1) || (recordTo != -1)) {
      if (recordFrom >= recordTo) {
        into = new byte[recordFrom];
      } else {
        into = new byte[recordTo];
      }
    }
    return this;
  }

  @Override
  public synchronized idxFile alternateKey(Variable alternateKey, int duplicates) {
    keyArray[numberOfKeys] = alternateKey;
    keyNameArray[numberOfKeys] = keyArray[numberOfKeys].getName();
    isKeyDuplicates[numberOfKeys] = duplicates == 512;
    numberOfKeys++;
    return this;
  }

  @Override
  public synchronized idxFile endDeclare() {
    sortKeys();
    filteredFilename = getFilteredFilename();

    if (!initFile(filteredFilename)) {
      file = null;
      if (fileStatus != null) fileStatus.move(-92);
    }
    return this;
  }

  @Override
  public synchronized boolean open(int mode) {
    openIOMode = mode;
    if (!isConnectionsOpened) {
      openConnections();
      isConnectionsOpened = true;
    }
    if (!isOpen) openFileCount++;
    isOpen = true;
    readable = (mode & MODE_READ) == MODE_READ;
    writeable = (mode & MODE_WRITE) == MODE_WRITE;
    isOpenIO = readable && writeable;
    isOpenInput = readable && !writeable;
    isOpenOutput = !readable && writeable;
    
    String propertyKey = getFilename().toUpperCase().replaceFirst(":", ".");
    // Reduce x:\path\to\program.cpy to x.program.cpy. A path with no dot before its file
    // name stays whole, e.g. data/cust.dat.
    
    int last = propertyKey.lastIndexOf('\\');
    if (last<0) last = propertyKey.lastIndexOf('/');
    int first = propertyKey.indexOf('.');
    if (first>0 && last>first) {
      propertyKey = propertyKey.substring(0, first+1) + propertyKey.substring(last+1);
    }
    sqlTableName = setupProp.getProperty(propertyKey);
    if (LogSetup.IS_LOGGING)
      LogSetup.LOGGER.fine(
          ": ASSIGN TO filename is " + propertyKey + ". sqlTableName=" + sqlTableName + ".");
    
    if (sqlTableName == null) {
      iostatus(-90);
      logit(
          new StringBuilder().append("file status=").append(fileStatus.toText()).append(
              ". Corresponding VSQL table name not found. ").append("The ASSIGN TO filename must be in the data.properties file. ").append(
              "The property should be specified as:\n").append(propertyKey).append(
              "=your_sql_table_name").toString(), 
          ".open(i)");
      return false;
    }
    columns = dbTables.get(sqlTableName.trim());
    if (LogSetup.IS_LOGGING) {
      LogSetup.LOGGER.fine(": columns=" + columns);
      LogSetup.LOGGER.finer(": toString()=" + String2.makeDisplayable(this.toString()));
    }
    if (columns == null) {
      iostatus(-90);
      logit(
          new StringBuilder().append("file status=").append(fileStatus.toText()).append(
              "ERROR! SQL table is not configured in the deploy_settings file. \n").append(
              "   External filename is ").append(this.getFilename()).append(
              ". SQL Table name is ").append(sqlTableName).append(".\n").append(
              "   There should be a line in the deploy_settings file like this:").append(
              "   file.your_sql_table_name=jdbc:your_sql_table_name.xml").toString(), 
          ".open(i)");
      iostatus(-90);
      return false;
    }
    
    conn = tableConns.get(sqlTableName);
    if (LogSetup.IS_LOGGING) {
      for (int i=0; i<numberOfKeys; i++) {
        LogSetup.LOGGER.fine(
            "keyArray[" + i + "]: name=" + keyArray[i].getName() + ". recordPosition=" + keyArray[i].getRecordPosition() + ". length=" + keyArray[i].length());
      }
      LogSetup.LOGGER.fine(" To display sql column info: ");
      for (int i = 0; i < columns.size(); i++) {
        LogSetup.LOGGER.fine("SqlColumn " + i + " " + columns.get(i).toString());
      }
    }
    iostatus(0);
    return true;
  }

  private synchronized void openConnections() {
    String func = ".openConnections(S)";
    SqlConnections sc = new SqlConnections();
    sc.storeConnectionInfo();
    TreeMap<String, SqlConnections.SqlConnectionInfo> conInfos = new java.util.TreeMap<String, SqlConnections.SqlConnectionInfo>();
    conInfos.putAll(sc.getConnections());
    ArrayList<Connection> conns = SqlConnections.openConnections(conInfos);
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.fine("conns.size()=" + conns.size());
    setupProp = PropertiesUtil.loadProperties("data.properties");
    if (LogSetup.IS_LOGGING) {
      LogSetup.LOGGER.fine("Properties file 'data.properties' contains:\n" + setupProp.toString());
      LogSetup.LOGGER.fine("Properties file 'data.properties' contains:\n");
      setupProp.list(System.err);
    }
    
    // xml metadata file name(s) are in this properties object
    Properties props = PropertiesUtil.loadProperties("deploy_settings");

    xmlFilenames = PropertiesUtil.listValues(props, "file.", "jdbc:");
    if (LogSetup.IS_LOGGING) {
      LogSetup.LOGGER.fine(PGM + func + ": xmlFilenames are: " + xmlFilenames);
    }
    dbTables = XmlDatasetLoader.XmlToTable(xmlFilenames);
    if (LogSetup.IS_LOGGING)
      LogSetup.LOGGER.fine("dbTables.toString() contains:\n" + dbTables.toString());
    Collection<String> ck = dbTables.keySet();
    Iterator<String> itk = ck.iterator();
    String dbTable = null;
    Statement stmt = null;
    Connection conn = null;
    tableConns = new HashMap<String, Connection>();
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.fine("The Set of keys in HashMap dbTables:  ");
    while (itk.hasNext()) {
      boolean isFoundConnection = false;
      dbTable = itk.next();
      if (LogSetup.IS_LOGGING) LogSetup.LOGGER.fine("    " + dbTable);
      for (int i = 0; i < conns.size(); i++) { // Test connections to find one that accesses this sql table.
        conn = conns.get(i);
        try {
          stmt = conn.createStatement();
          stmt.setMaxRows(1);
          // If the table exists without errors, this is the good connection.
          stmt.executeQuery("select 1 from " + dbTable);
          isFoundConnection = true;
        } catch (SQLException e) {
          continue;
        } finally {
          // stmt has to be closed or we will have a resource leak.
          try { stmt.close(); } catch (Exception ex1) { /* ignore */ }
        }
        break;
      }
      
      if (isFoundConnection) {
        tableConns.put(dbTable, conn);
      } else {
        throw new RuntimeException(
            PGM + func + ": Connection not found for SQL table '" + 
            dbTable + "'.\n" + conInfos.size() + 
            "Connections were tried. Possible connections are: \n" + conInfos.toString() + ".");
      }
    }
  }

  @Override
  public synchronized boolean openTimeoutSeconds(int mode, Numeric timeout) {
    mode = LockFile.transformOpenMode(mode);
    int timeout_mask = 34603008;
    mode = mode & (~timeout_mask);
    double seconds = timeout.toDouble();
    boolean success = false;
    long currentTime = java.lang.System.currentTimeMillis();
    long finalTime = currentTime + (long)(seconds*1000.0);
    do {
      iostatus(0);
      success = open(mode);
      if (!success) {
        if (java.lang.System.currentTimeMillis() >= finalTime) {
          break;
        } else {
          try {
            Thread.sleep(500);
          } catch (Exception e) {
          }
        }
      }
    } while (!success && java.lang.System.currentTimeMillis() < finalTime);
    return success;
  }

  @Override
  public synchronized boolean openTimeoutRetries(int mode, Numeric timeout) {
    mode = LockFile.transformOpenMode(mode);
    int timeout_mask = 34603008;
    mode = mode & (~timeout_mask);
    int attempts = timeout.toInt();
    if (attempts < 0) attempts = 0;
    attempts++;
    boolean success = false;
    do {
      iostatus(0);
      success = open(mode);
      attempts--;
      if (!success) {
        if (attempts <= 0) {
          break;
        } else {
          try {
            Thread.sleep(500);
          } catch (Exception e) {
          }
        }
      }
    } while (!success && attempts > 0);
    return success;
  }

  @Override
  public synchronized boolean openTimeoutRetries(int mode) {
    mode = LockFile.transformOpenMode(mode);
    int timeout_mask = 34603008;
    mode = mode & (~timeout_mask);
    boolean success = false;
    do {
      iostatus(0);
      success = open(mode);
      if (!success) {
        try {
          Thread.sleep(500);
        } catch (Exception e) {
        }
      }
    } while (!success);
    return success;
  }

  @Override
  public synchronized boolean close() {
    return close(0);
  }

  @Override
  public synchronized boolean close(int mode) {
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.fine("In close(int). ");
    try {
      if (isOpen && --openFileCount == 0) {
        for (Connection c : tableConns.values()) c.close();
      }
    } catch (SQLException e) {
      System.out.println("VSQLIndexedFile.close(i): error closing SQL Connection.");
      e.printStackTrace(System.out);
    } finally {
      isOpen = false;
      if (openFileCount == 0) isConnectionsOpened = false;
      for (Map.Entry<String, PreparedStatement> stmt : keyToPreparedStatementMap.entrySet()) {
        try { stmt.getValue().close(); } catch (Exception ex1) { /* ignore */ }
      }
      keyToPreparedStatementMap.clear();
    }
    iostatus(0);
    return false;
  }

  @Override
  public synchronized boolean start(String format, Variable nullKeyMap, int mode, int keyOffset, byte[] replacementData) {
    return start(mode, keyOffset, replacementData);
  }

  @Override
  public synchronized boolean start(String format, Variable nullKeyMap, int mode, int keyOffset) {
    return start(mode, keyOffset);
  }

  @Override
  public synchronized boolean start(String format, Variable nullKeyMap, int mode, Variable currentKey) {
    return start(mode, currentKey);
  }

  @Override
  public synchronized boolean start(int mode, Variable currentKey) {

    closeResultSet();

    if (!isOpenInput && !isOpenIO) {
      iostatus(-47);
      return false;
    }
    if ((accessMode != 1) && (accessMode != 4)) {
      iostatus(-90);
      logit(
          "file status=" + fileStatus.toText() + 
          ": ERROR! ACCESS MODE must be SEQUENTIAL or DYNAMIC.", 
          ".start(i,V)");
      return false;
    }
    String keyName = currentKey.getName();
    if (LogSetup.IS_LOGGING)
      LogSetup.LOGGER.finer(
          "mode=" + mode + ". current key: " + keyName + "=" + currentKey.toText());
    boolean keyExists = false;
    for (int i = 0; i < numberOfKeys; i++) {
      if (keyName.equals(keyNameArray[i])) {
        keyExists = true;
        keyArray[i] = currentKey;
        break;
      }
    }
    if (!keyExists) {
      throw new RuntimeException(
          "VSQLIndexedFile.start(i,V): START KEY is invalid. KEY name is " + keyName + 
          ". KEY value is " + currentKey.toText());
    }
    boolean isFound = false;
    
    PreparedStatement prepStmt = procurePreparedStatement(currentKey, "START", mode);

    int offset = currentKey.getRecordPosition();
    int highOffset = offset + currentKey.length();

    StringBuffer sb = new StringBuffer();

    try {
      String[] objStrs = new String[columns.size()];
      int numOfKeyCol=0; // How many constituent SQL fields of the current key?
      for (int i = 0; i < columns.size(); i++) {
        SqlColumn col = columns.get(i);
        if (col.getOffset() >= offset && col.getOffset() < highOffset) {
          String value = col.snagToString(currentKey.getBytes(), -currentKey.getRecordPosition());
          objStrs[numOfKeyCol++] = value;
        }
      }
      int numOfParms = 0;
      if (mode == 0) { // mode is used only for EQ, GE, GT determination.
        for (int i = 0; i < numOfKeyCol; i++) {
          numOfParms++;
          typeConversion(prepStmt, numOfParms, objStrs[i]);
          sb.append(objStrs[i]).append(",");
        }
      } else { // GE or GT: one set of parameters per OR-ed where clause.
        for (int i = 0; i < numOfKeyCol; i++) {

        // Loop to 'numOfKeyCol - i', so that the last == line is dropped and only the last column for > line is kept, in each where clause.
        for (int j = 0; j < numOfKeyCol - i; j++) { 
            numOfParms++;
            typeConversion(prepStmt, numOfParms, objStrs[j]);
            sb.append(objStrs[j]).append(",");
          }
        }
      }
      if (LogSetup.IS_LOGGING)
        LogSetup.LOGGER.finer("replacing 1 or more place holders (?) by :" + sb.toString());
      
      prepStmt.setFetchSize(1000);
      resultSet = prepStmt.executeQuery();
      resultSetRecordNumber = 0;
      isFound = resultSet.next();

      closeResultSet();
    } catch (SQLException e) {
      e.printStackTrace(System.out);
      iostatus(-30);
      lastKeyRead = null;
      lastRecordAccessed = null;
      return true;
    }

    if (!isFound) {
      iostatus(-23);
      lastKeyRead = null;
      lastRecordAccessed = null;
      return true;
    }

    iostatus(0);
    priorCommand = "start";
    priorAccessType = AccessType.START;
    startMode = mode;
    lastKeyRead = currentKey;
    lastRecordAccessed = null; // no record read
    return false;
  }

  @Override
  public synchronized boolean start(String format, Variable nullKeyMap, int mode) {
    return start(mode);
  }

  @Override
  public synchronized boolean start(String format, Variable nullKeyMap, Variable currentKey) {
    return start(currentKey);
  }

  @Override
  public synchronized boolean start(Variable currentKey) {
    try {
      return start(0, currentKey);
    } catch (Throwable t) {
      CobolException.runtimeError("Error in indexed file START.", t);
    }
    return false;
  }

  @Override
  public synchronized byte[] readNetwork(boolean seqOverride, int keyOffset, byte[] keyData, int mode, double timeout) {
    return readNetwork(seqOverride, keyOffset, keyData, mode, timeout, 1);
  }

  @Override
  public synchronized boolean read(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar, Variable keyIs, int mode, Numeric timeout) {
    return read(intoVar, keyIs, mode, timeout);
  }

  @Override
  public boolean read(Variable intoVar, Variable keyIs, int mode, Numeric timeout) {

    if (!isOpenInput && !isOpenIO) {
      iostatus(-47);
      return false;
    }
    
    Variable key = null;

    String keyName = keyIs.getName();

    if (LogSetup.IS_LOGGING)
      LogSetup.LOGGER.finer(
          "mode=" + mode + ". current key: " + keyName + "=" + keyIs.toText());
    boolean keyExists = false;

    // find in keyArray the item that matches, mutate the keyArray
    for (int i = 0; i < numberOfKeys; i++) { 
      if (keyName.equals(keyNameArray[i])) {
        keyExists = true;
        keyArray[i] = keyIs;
        key = keyIs;
        break;
      }
    }

    if (!keyExists) {
      throw new RuntimeException(
          "VSQLIndexedFile.read(V,V,i,N): READ KEY is invalid. KEY name is " + keyName + 
          ". KEY value is " + keyIs.toText());
    }

    boolean isFound = false;

    PreparedStatement prepStmt = procurePreparedStatement(keyIs, "READ", mode);

    int offset = key.getRecordPosition();
    int highOffset = offset + key.length();

    int numOfParms = 0;
    try {
      prepStmt.setMaxRows(1);
      prepStmt.setFetchSize(1);
      for (int i = 0; i < columns.size(); i++) {
        SqlColumn col = columns.get(i);
        if (col.getOffset() >= offset && col.getOffset() < highOffset) {
          Object obj = col.snagValue(intoVar.getBytes(), 0);
          numOfParms++;
          prepStmt.setString(numOfParms, obj.toString());
        }
      }
      resultSet = prepStmt.executeQuery();
      resultSetRecordNumber = 0;

      if (resultSet.next()) {
        resultSetRecordNumber++;
        isFound = true;
        for (int i = 0; i < columns.size(); i++) {
          SqlColumn col = columns.get(i);
          Object obj = col.retrieve(resultSet, into, 0); // into is an instance var.
          if (LogSetup.IS_LOGGING)
            LogSetup.LOGGER.finer("in result set, value of sqlColumn " + i + "=" + obj);
        }
      } else isFound = false;
    } catch (SQLException e) {
      e.printStackTrace(System.out);
      iostatus(-30);
      lastKeyRead = null;
      lastRecordAccessed = null;
      return true;
    }

    if (!isFound) {
      iostatus(-23);
      lastKeyRead = null;
      lastRecordAccessed = null;
      return true;
    }

    if (LogSetup.IS_LOGGING)
      LogSetup.LOGGER.finer(
          "length of into=" + into.length + 
          ". into=" + String2.makeDisplayable(new String(into)) + ".");
    
    iostatus(0);
    intoVar.fromByteArray(into);
    priorCommand = "read";
    priorAccessType = AccessType.READ;
    lastKeyRead = key;
    lastRecordAccessed = intoVar;
    return false;
  }

  @Override
  public synchronized boolean read(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar, Variable keyIs) {
    return read(intoVar, keyIs);
  }

  @Override
  public synchronized boolean read(Variable intoVar, Variable keyIs) {
    return read(intoVar, keyIs, 0, null);
  }

  @Override
  public synchronized boolean read(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar, int mode, Numeric timeout) {
    if (accessMode == 1) {
      return readNext(intoVar, mode, timeout);
    } else {
      return read(intoVar, mode, timeout);
    }
  }

  @Override
  public synchronized boolean read(Variable intoVar, int mode, Numeric timeout) {
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer("VSQLIndexedFile.read(V,i,N)");
    Variable key = keyArray[0];
    return read(intoVar, key, mode, timeout);
  }

  @Override
  public synchronized boolean read(Variable intoVar) {
    return read(intoVar, 0, null);
  }

  @Override
  public synchronized boolean readFirst(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar, int mode, Numeric timeout) {
    return readFirst(intoVar, mode, timeout);
  }

  @Override
  public synchronized boolean readFirst(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar) {
    return readFirst(intoVar);
  }

  @Override
  public synchronized boolean readFirst(Variable intoVar) {
    return readFirst(intoVar, 0, null);
  }

  @Override
  public synchronized boolean readLast(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar, int mode, Numeric timeout) {
    return readLast(intoVar, mode, timeout);
  }

  @Override
  public synchronized boolean readLast(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar) {
    return readLast(intoVar);
  }

  @Override
  public synchronized boolean readLast(Variable intoVar) {
    return readLast(intoVar, 0, null);
  }

  @Override
  public synchronized boolean readNext(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar, int mode, Numeric timeout) {
    return readNext(intoVar, mode, timeout);
  }

  @Override
  public synchronized boolean readNext(Variable intoVar, int mode, Numeric timeout) {
    if (!isOpenInput && !isOpenIO) {
      iostatus(-47);
      logit(
          "file status=" + fileStatus.toText() + 
          "ERROR! READ NEXT requires file be OPENed as INPUT or IO.", 
          ".readNext(V,i,N)");
      return false;
    }

    if (LogSetup.IS_LOGGING)
      LogSetup.LOGGER.finer(
          "intoVar is " + String2.makeDisplayable(intoVar.toText()) + ". mode=" + mode + ".");

    if (mode == 0) mode = (priorAccessType == AccessType.START && startMode == 2) ? 2 : 1;

    Variable key;

    if (lastKeyRead == null) {
      key = keyArray[0];
    } else {
      key = lastKeyRead;
    }

    if (priorAccessType == AccessType.READ) {
      closeResultSet();
      resultSetRecordNumber = 0;
    }

    int fileStatus = startNext(intoVar, key, mode);

    if (fileStatus < -9) return true;

    boolean isFound = false;
    boolean skipFirstRec = false;
    if (mode == 1 && ((priorAccessType == AccessType.READ) || (priorAccessType == AccessType.READ_NEXT))) skipFirstRec = true;

    try {
      isFound = resultSet.next();
      if (!isFound) {
        iostatus(-10);
        lastKeyRead = null;
        return true;
      }
      resultSetRecordNumber++;

      if ((skipFirstRec) && (resultSetRecordNumber == 1)) {
        isFound = resultSet.next();
        if (isFound) {
          resultSetRecordNumber++;
        }
      }

      if (!isFound) {
        iostatus(-10);
        lastKeyRead = null;
        return true;
      }

      for (int i = 0; i < columns.size(); i++) {
        SqlColumn col = columns.get(i);
        Object obj = col.retrieve(resultSet, into, 0); // into is an instance var.
        if (LogSetup.IS_LOGGING)
          LogSetup.LOGGER.finer("in result set, value of sqlColumn " + i + "=" + obj);
      }
    } catch (SQLException e) {
      e.printStackTrace(System.out);
      iostatus(-30);
      return true;
    }

    if (LogSetup.IS_LOGGING)
      LogSetup.LOGGER.finer(
          "length of into=" + into.length + 
          ". into=" + String2.makeDisplayable(new String(into)) + ".");

    iostatus(0);
    intoVar.fromByteArray(into);
    priorCommand = "readnext";
    priorAccessType = AccessType.READ_NEXT;
    lastKeyRead = key;
    lastRecordAccessed = intoVar;
    return false;
  }


  private void closeResultSet() {
    if (resultSet != null) {
      try { resultSet.close(); } catch (Exception ex1) { /* ignore */ }
      resultSet = null;
    }
  }

  public int startNext(Variable intoVar, Variable key, int mode) {

    if ((accessMode != 1) && (accessMode != 4)) {
      iostatus(-90);
      logit(
          "file status=" + fileStatus.toText() + 
          " ERROR! ACCESS MODE must be SEQUENTIAL or DYNAMIC.", 
          ".startNext()");
      return -90;
    }

    String value = null;

    if (resultSet == null || priorAccessType != AccessType.READ_NEXT || lastKeyRead == null || !key.getName().equals(lastKeyRead.getName())) {
      if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer("Finding prep statement.");
      PreparedStatement prepStmt = procurePreparedStatement(key, "READNEXT", mode);

      int offset = key.getRecordPosition();
      int highOffset = offset + key.length();

      try {
        prepStmt.setFetchSize(1000);
        ArrayList<String> cols = new ArrayList<String>();

        for (int i = 0; i < columns.size(); i++) {
          SqlColumn col = columns.get(i);
          if (col.getOffset() >= offset && col.getOffset() < highOffset) {
            value = col.snagToString(intoVar.getBytes(), 0);
            cols.add(value);
          }
        }
        if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer("replacing ? by :");

        int numOfParms = 0;
        for (int i = 0; i < cols.size(); i++) { // lower bound
          // Loop to 'cols.size() - i', so that the last equal line is dropped and only the last column is used for making where clause.
          for (int j = 0; j < cols.size() - i; j++) { 
            value = cols.get(j);
            numOfParms++;
            typeConversion(prepStmt, numOfParms, value);
            if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer(String2.makeDisplayable(value.toString()) + ",");

          }
        }
        if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finest(" ");
        resultSet = prepStmt.executeQuery();
        resultSetRecordNumber = 0; 

      } catch (SQLException e) {
        e.printStackTrace(System.out);
        iostatus(-30);
        return -30;
      }
    }
    return 0;
  }
 
  @Override
  public synchronized boolean readNext(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar) {
    return readNext(intoVar);
  }

  @Override
  public synchronized boolean readNext(Variable intoVar) {
    return readNext(intoVar, 0, null);
  }

  @Override
  public synchronized boolean readPrevious(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar, int mode, Numeric timeout) {
    return readPrevious(intoVar, mode, timeout);
  }

  @Override
  public synchronized boolean readPrevious(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar) {
    return readPrevious(intoVar);
  }

  @Override
  public synchronized boolean readPrevious(Variable intoVar) {
    return readPrevious(intoVar, 0, null);
  }

  @Override
  public boolean write(String format, Variable nullKeyMap, Variable nullMap, Variable fromVar, int mode, Numeric timeout) {
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer("mode=" + mode + ".");
    return write(fromVar);
  }

  @Override
  public boolean write(Variable fromVar, int mode, Numeric timeout) {
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer("mode=" + mode + ".");
    return write(fromVar);
  }

  @Override
  public synchronized boolean write(String format, Variable nullKeyMap, Variable nullMap, Variable fromVar) {
    return write(fromVar);
  }

  @Override
  public synchronized boolean write(Variable fromVar) {
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer("VSQLIndexedFile.write(Variable fromVar): Start. fromVar=" + fromVar.getName() + ". ");
    if ((!isOpenOutput) && (!isOpenIO)) {
      iostatus(-48);
      return false;
    }
    int numOfRowsInserted = 0;

    StringBuffer sb = new StringBuffer();
    try {
      PreparedStatement prepStmt = fillStatementParameterValues(
          "VSQLIndexedFile.write(Variable fromVar): ", "WRITE", 0, fromVar, sb);

      if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer(
          "replacing 1 or more place holders (?) by :" + sb.toString());

      numOfRowsInserted = prepStmt.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace(System.out);
      if (e.getSQLState() == null || !e.getSQLState().startsWith("23")) {
        iostatus(-30);
        return true;
      }
    }

    if (numOfRowsInserted == 0) {
      iostatus(-22);
      logit(
          "file status=" + fileStatus.toText() + 
          ". No record was written. ", 
          "VSQLIndexedFile.write(Variable fromVar): ");
      return true;
    }
    if (numOfRowsInserted > 1) {
      iostatus(-90);
      logit(
          "file status=" + fileStatus.toText() + 
          ". More than 1 record written. " + numOfRowsInserted + " records were written. ", 
          "VSQLIndexedFile.write(Variable fromVar): ");
      return true;
    }

    iostatus(0);
    priorCommand = "write";
    lastRecordAccessed = fromVar;
    return false;
  }

  @Override
  public synchronized boolean writeNext(String format, Variable nullKeyMap, Variable nullMap, Variable fromVar) {
    return writeNext(fromVar);
  }

  @Override
  public boolean rewrite(String format, Variable nullKeyMap, Variable nullMap, Variable fromVar, int mode, Numeric timeout) {
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer("mode=" + mode + ".");
    return rewrite(fromVar);
  }

  @Override
  public synchronized boolean rewrite(String format, Variable nullKeyMap, Variable nullMap, Variable fromVar) {
    return rewrite(fromVar);
  }

  @Override
  public boolean rewrite(Variable fromVar) {
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer("VSQLIndexedFile.rewrite(V).");
    if (!isOpenIO) {
      iostatus(-49);
      return false;
    }
    int numOfRowsUpdated = 0; // update count

    int offset = keyArray[0].getRecordPosition();
    int highOffset = offset + keyArray[0].length();

    StringBuffer sb = new StringBuffer();
    try {
      PreparedStatement prepStmt = fillStatementParameterValues(
          ".rewrite(V)", "REWRITE", 0, fromVar, sb);
      int numOfParms=columns.size();
      for (int i = 0; i < columns.size(); i++) {
        SqlColumn col = columns.get(i);
        if (col.getOffset() >= offset && col.getOffset() < highOffset) {
          String value = col.snagToString(keyArray[0].getBytes(), 0);
          numOfParms++;
          prepStmt.setString(numOfParms, value);
          LogSetup.LOGGER.finer("VSQLIndexedFile.rewrite(V): replacing " + (numOfParms + 1) + " by " + value + ".");
          sb.append(value).append(',');
        }
      }

      if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer(
          "VSQLIndexedFile.rewrite(V): replacing 1 or more place holders (?) by :" + 
          sb.toString());

      numOfRowsUpdated = prepStmt.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace(System.out);
      if (e.getSQLState() == null || !e.getSQLState().startsWith("23")) {
        iostatus(-30);
        return true;
      }
    }


    if (numOfRowsUpdated == 0) {
      iostatus(-23);
      logit(
          "file status=" + fileStatus.toText() + 
          ". No record rewritten because no record is found. ", 
          ".rewrite(V)");
      return true;
    }
    if (numOfRowsUpdated > 1) {
      iostatus(-90);
      logit(
          "file status=" + fileStatus.toText() + 
          ". More than 1 record rewritten. " + numOfRowsUpdated + " records were rewritten. ", 
          ".rewrite(V)");
      return true;
    }

    iostatus(0);
    priorCommand = "rewrite";
    lastRecordAccessed = fromVar;
    return false;
  }

  @Override
  public boolean delete(String format, Variable nullKeyMap, int mode, Numeric timeout) {
    return delete(mode, timeout);
  }

  @Override
  public synchronized boolean delete(String format, Variable nullKeyMap) {
    return delete();
  }

  @Override
  public synchronized boolean delete() {
    if (!isOpenIO) {
      setIOStatus(-49);
      logit(
          new StringBuilder().append("file status=").append(fileStatus.toText()).append(
              ". Record cannot be deleted. ").append("File must be OPENed for I-O.").toString(), 
          ".delete()");
      return true;
    }
    if (lastRecordAccessed == null) {
      setIOStatus(-23);
      logit(
          new StringBuilder().append("file status=").append(fileStatus.toText()).append(
              ". Record cannot be deleted. ").append(
              "No record found to be deleted. ").toString(), 
          ".delete()");
      return true;
    }

    if (accessMode == 1 && lastKeyRead == null && !"read".equals(priorCommand) && !"readnext".equals(priorCommand)) {
      setIOStatus(-43);
      logit(
          new StringBuilder().append("file status=").append(fileStatus.toText()).append(
              ". Record cannot be deleted. ").append(
              "Previous access to file (sql table) must be successful 'READ'.").toString(), 
          ".delete()");
      return true;
    }

    PreparedStatement prepStmt = procurePreparedStatement(lastRecordAccessed, "DELETE", 0);

    int numOfRowsDeleted = 0;
    StringBuffer sb = new StringBuffer();
    int offset = keyArray[0].getRecordPosition();
    int highOffset = offset + keyArray[0].length();

    try {
      int numOfParms=0;
      for (int i = 0; i < columns.size(); i++) {
        SqlColumn col = columns.get(i);
        if (col.getOffset() >= offset && col.getOffset() < highOffset) {
          String value = col.snagToString(keyArray[0].getBytes(), 0);

          LogSetup.LOGGER.finer("VSQLIndexedFile.delete(): replacing " + (numOfParms+1) + " by " + value + ".");
          numOfParms++;
          prepStmt.setString(numOfParms, value);
          sb.append(value).append(',');
        }
      }

      if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer("VSQLIndexedFile.delete(): replacing ? by " + sb.toString());
      numOfRowsDeleted = prepStmt.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace(System.out);
      if (e.getSQLState() == null || !e.getSQLState().startsWith("23")) {
        iostatus(-30);
        return true;
      }
    }

    if (numOfRowsDeleted == 0) {
      iostatus(-23);
      logit(
          "file status=" + fileStatus.toText() + 
          ". No record is deleted because no record is found. ", 
          ".delete()");
      return true;
    }
    if (numOfRowsDeleted > 1) {
      iostatus(-90);
      logit(
          "file status=" + fileStatus.toText() + 
          ". More than 1 record deleted. " + numOfRowsDeleted + " records were deleted. ", 
          ".delete()");
      return true;
    }

    iostatus(0); // "00" will be shown
    priorCommand = "delete";
    return false;
  }

  @Override
  public synchronized boolean delete(String format, Variable nullKeyMap, byte[] keyData, int mode, double timeout) {
    return delete(keyData, mode, timeout);
  }

  @Override
  public synchronized void init() {
    try {
      if (file != null) file.init();
    } catch (RuntimeException t) {
    }
  }

  @Override
  public synchronized int priorError() {
    return getPriorError();
  }

  @Override
  public final int getPriorError() {
    if (priorErrorCode > 0) {
      return -priorErrorCode;
    } else {
      return priorErrorCode;
    }
  }

  @Override
  public final void setPriorError(int priorError) {
    this.priorErrorCode = priorError;
  }

  @Override
  public final int setIOStatus(int status) {
    char[] smallChar = { '0', '0' };
    if (status < 0) {
      status = -status;
    } else {
      status = 0;
    }
    if (status == 9) status = 0;
    setPriorError(status);
    if (fileStatus != null) {
      if (status == 0) {
        fileStatus.moveZeroes();
      } else if (status < 10) {
        smallChar[1] = (char) (status + '0');
        fileStatus.move(smallChar);
      } else {
        fileStatus.move(status);
      }
    }
    return status;
  }

  @Override
  public final int setIOStatus(String x) {
    int status = 0;
    try {
      status = Integer.decode(x).intValue();
    } catch (Exception e) {
    }
    return setIOStatus(-status);
  }

  @Override
  public int iostatus(int status) {
    return setIOStatus(status);
  }

  @Override
  public synchronized int iostatus(String x) {
    return setIOStatus(x);
  }

  @Override
  public synchronized boolean isOK() {
    int priorErrorCode = getPriorError();
    return (priorErrorCode > -10) && (priorErrorCode < 10);
  }

  @Override
  public synchronized boolean useException() {
    int priorErrorCode = getPriorError();
    if (priorErrorCode < 0) priorErrorCode = -priorErrorCode;
    return priorErrorCode >= 10;
  }

  @Override
  public synchronized int useException(int specific, int input, int output, int io, int extend) {
    if (useException()) {
      if (specific >= 0) return specific;
      if (isInput()) return input;
      if (isOutput()) return output;
      if (isIO()) return io;
      if (isExtend()) return extend;
    }
    return -1;
  }

  @Override
  public synchronized int useException(int specific) {
    if (useException()) return specific;
    return -1;
  }

  @Override
  public synchronized boolean useAtEnd() {
    int priorErrorCode = getPriorError();
    return (priorErrorCode == -10) || (priorErrorCode == 10) || (priorErrorCode == 14)
        || (priorErrorCode == -14);
  }

  @Override
  public synchronized int useAtEnd(int specific, int input, int output, int io, int extend) {
    if (useAtEnd()) {
      if (specific >= 0) return specific;
      if (isInput()) return input;
      if (isOutput()) return output;
      if (isIO()) return io;
      if (isExtend()) return extend;
    }
    return -1;
  }

  @Override
  public synchronized int useAtEnd(int specific) {
    if (useAtEnd() && (specific >= 0)) return specific;
    return -1;
  }

  @Override
  public synchronized Numeric getLinageCounter() {
    return new Numeric(1);
  }

  @Override
  public Object getObject() {
    return null;
  }

  @Override
  public void finalize() throws Throwable {
    init();
    super.finalize();
  }

  @Override
  public idxFile settingExternalFile(Context context, String name) {
    Object copy = null;
    copy = context.getExternalFile(this, name);
    if (copy == null) return this;
    if (!(copy instanceof VSQLIndexedFile)) return this;
    if (copy == this) return this;
    externalFile = (VSQLIndexedFile)copy;
    file = externalFile.file;
    return this;
  }

  @Override
  public boolean supportsTransactions() {
    if (file != null) return file.supportsTransactions();
    return false;
  }

  @Override
  public boolean begin() {
    if (supportsTransactions()) return file.begin();
    return false;
  }

  @Override
  public boolean commit() {
    if (supportsTransactions()) return file.commit();
    return false;
  }

  @Override
  public boolean rollback() {
    if (supportsTransactions()) return file.rollback();
    return false;
  }

  @Override
  public boolean recover() {
    if (supportsTransactions()) return file.recover();
    return false;
  }

  @Override
  public idxFile setPassword(Variable identifier) {
    return this;
  }
  
  private PreparedStatement getPreparedStatement(String prepStmtKey) {
    PreparedStatement pstmt = keyToPreparedStatementMap.get(prepStmtKey);
    return pstmt;
  }

  private void makePreparedStatement(Variable var, String command, int mode, String prepStmtKey) {
    String cmd = command.toUpperCase();
    makeComparator(mode);
    PreparedStatement pstmt = null;
    String query = null;
    if ("READNEXT".equals(cmd) || "READ".equals(cmd) || "START".equals(cmd)) {
      query = "select * from " + sqlTableName + " where " + makeSqlWhere(var) + " order by " + makeSqlOrderBy(var);
    }
    if ("WRITE".equals(cmd)) {
      query = "insert into " + sqlTableName + " values (" + makeSqlInsertPlaceHolders(var) + ")";
    }
    if ("DELETE".equals(cmd)) {
      query = "delete from " + sqlTableName + " where " + makeSqlWhere(keyArray[0]);
    }
    if ("REWRITE".equals(cmd)) {
      query = "update " + sqlTableName + " set " + makeSqlSet(var) + " where " + makeSqlWhere(keyArray[0]);
    }
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.fine("VSQLIndexedFile.makePreparedStatement(): query=" + query);

    try {
      if (writeable) {
        pstmt = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
      } else {
        pstmt = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      }
    } catch (SQLException e) {
      e.printStackTrace(System.out);
    }
    keyToPreparedStatementMap.put(prepStmtKey, pstmt);
  }

  private PreparedStatement procurePreparedStatement(Variable var, String command, int mode) {
    String cmd = command.toUpperCase();
    makeComparator(mode);
    
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(cmd).append(' ').append(var.getName()).append(' ').append(operator);
    String prepStmtKey = sbuf.toString(); // command, variable name and EQ, GE, GT distinguish sql statements.
    if (LogSetup.IS_LOGGING) LogSetup.LOGGER.finer(
        "VSQLIndexedFile.procurePreparedStatement(): key to prepared statement Map is " + 
        prepStmtKey + ". mode=" + mode + ".");
    
    PreparedStatement pstmt = getPreparedStatement(prepStmtKey);
    
    if (pstmt != null) {
      return pstmt;
    }

    makePreparedStatement(var, command, mode, prepStmtKey);
    
    pstmt = getPreparedStatement(prepStmtKey);
    if (pstmt == null) {
      logit("PreparedStatement object should have been found! This java program has logic error.", ".procurePreparedStatement()");
    }
    return pstmt;
  }


  private String makeSqlOrderBy(Variable key) {
    int offset = key.getRecordPosition();
    int highOffset = offset + key.getLength();

    StringBuffer sbuf = new StringBuffer();
    int numOfColumns = 0;

    for (int i = 0; i < columns.size(); i++) {
      SqlColumn col = columns.get(i);
      if (col.getOffset() >= offset && col.getOffset() < highOffset) {
        if (++numOfColumns > 1) sbuf.append(", ");
        sbuf.append(col.getName());
      }
    }

    String str = sbuf.toString();
    return str;
  }


  private String makeSqlSet(Variable key) {
    int offset = key.getRecordPosition();
    int highOffset = offset + key.getLength();

    StringBuffer sbuf = new StringBuffer();
    int numOfColumns = 0;

    for (int i = 0; i < columns.size(); i++) {
      SqlColumn col = columns.get(i);
      if (col.getOffset() >= offset && col.getOffset() < highOffset) {
        if (++numOfColumns > 1) sbuf.append(",");
        sbuf.append(col.getName()).append("=?");
      }
    }

    String str = sbuf.toString();
    return str;
  }


  private String makeSqlWhereEQ(Variable key) {
    int offset = key.getRecordPosition();
    int highOffset = offset + key.getLength();

    StringBuffer sbuf = new StringBuffer();
    int numOfColumns = 0;

    for (int i = 0; i < columns.size(); i++) {
      SqlColumn col = columns.get(i);

      if (col.getOffset() >= offset && col.getOffset() < highOffset) {
        if (++numOfColumns > 1) sbuf.append(" and ");
        sbuf.append(col.getName()).append(" = ? ");
      }
    }

    String str = sbuf.toString();
    return str;
  }


  private String makeSqlWhere(Variable key) {
    if ("=".equals(comparator)) return makeSqlWhereEQ(key);
    int offset = key.getRecordPosition();
    int highOffset = offset + key.getLength();

    StringBuffer sbuf = new StringBuffer();
    ArrayList<SqlColumn> cols = new ArrayList<SqlColumn>();
    for (int i = 0; i < columns.size(); i++) {
      SqlColumn col = columns.get(i);

      if (col.getOffset() >= offset && col.getOffset() < highOffset) {
        cols.add(col);
      }
    }

    for (int i = 0; i < cols.size(); i++) { // lower bound
      if (i != 0) sbuf.append(" OR ");

      // Loop to 'cols.size() - i', so that the last == line can be dropped and only the last column uses >= or > instead of =.
      for (int j = 0; j < cols.size() - i; j++) { 
        if (j == 0) sbuf.append('('); else sbuf.append(" and ");

        SqlColumn col = cols.get(j);
        if (j == cols.size() - i - 1) {
          if (i == 0) {
            sbuf.append(col.getName()).append(comparator).append(" ? ").append(')');
          } else {
            sbuf.append(col.getName()).append(" > ? ").append(')');
          }
        } else {
          sbuf.append(col.getName()).append(" = ? ");
        }
      }
    }

    String str = sbuf.toString();
    return str;
  }


  private String makeSqlInsertPlaceHolders(Variable intoVar) {
    StringBuffer sbuf = new StringBuffer();
    int numOfCol=0;

    for (int i = 0; i < columns.size(); i++) {
      if (++numOfCol > 1) sbuf.append(',');
      sbuf.append('?');
    }

    String str = sbuf.toString();
    return str;
  }


  private void makeComparator(int mode) {
    switch (mode) {
    case 0:
      comparator = "=";
      operator = "EQ";
      break;
    case 1:
      comparator = ">=";
      operator = "GE";
      break;
    case 2:
      comparator = ">";
      operator = "GT";
      break;
    default:
      logit("WARNING: VALID START COMPARATORS ARE =, >, >=, NOT <. ASSUMED = ", 
          ".obtainComparator(i)");
      comparator = "=";
      break;
    }
  }


  private void logit(String str, String methodName) {
    System.out.println("\n@OUT VSQLIndexedFile" + methodName + ": " + str);
    System.err.println("\n@ERR VSQLIndexedFile" + methodName + ": " + str + "\n");
  }


  /**
   * Named kinds of the previous access to the file.
   */
  private static final class AccessType {
    private String name;

    private AccessType(String nm) {
      name = nm;
    }

    @Override
    public String toString() {
      return name;
    }

    private static final AccessType START = new AccessType("start");
    private static final AccessType READ = new AccessType("read");
    private static final AccessType READ_NEXT = new AccessType("readnext");
  }


  private PreparedStatement fillStatementParameterValues(
      String func, String operation, int mode, Variable fromVar, StringBuffer sb) 
      throws SQLException {
    PreparedStatement prepStmt = procurePreparedStatement(fromVar, operation, mode);

    for (int i = 0; i < columns.size(); i++) {
      SqlColumn col = columns.get(i);
      String value = col.snagToString(fromVar.getBytes(), 0);
      int j=i+1;
      LogSetup.LOGGER.finer(
          PGM + func + ": replacing " + j + " by " + value + ".");
      typeConversion(prepStmt, j, value);
      sb.append(value).append(',');
    }
    return prepStmt;
  }


  private void typeConversion(PreparedStatement prepStmt, int j, String value)
      throws SQLException {
    ParameterMetaData parms = prepStmt.getParameterMetaData();
    DatabaseMetaData dbMeta=conn.getMetaData(); // from outer class var
    if (!dbMeta.getDatabaseProductName().equals("Oracle")) {
      switch (parms.getParameterType(j)) {
        case Types.BINARY:
          prepStmt.setBytes(j, value.getBytes());
          break;
        default:
          if (dbMeta.getDatabaseProductName().equals("PostgreSQL")) {
            // postgres VARCHAR cannot have nulls, change them to blanks.
            prepStmt.setString(j, value.replace('\u0000', ' ')); 
            
          } else {
            prepStmt.setString(j, value);
          }
      }
    } else {
      prepStmt.setString(j, value);
    }
  }

}
