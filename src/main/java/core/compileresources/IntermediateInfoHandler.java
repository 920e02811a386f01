package core.compileresources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * IntermediateInfoHandler class.
 * </p>
 */
public class IntermediateInfoHandler{
	/**
	 * <p>
	 * Constructor for IntermediateInfoHandler.
	 * </p>
	 */
	public IntermediateInfoHandler() {
		this.infoBegin="IntermediateInfo";
		this.infoEndMarker="\r\n*/\r\n";
		// Begin lines are padded to at least this many bytes, so the reader can fetch each
		// following marker with one block read and then the rest of a longer one.
		this.infoBeginMarkerMaxLen=60;
	}
	private static final String IO_EXCEPTION="IO exception";
	private static final Logger LOG = LoggerFactory.getLogger(IntermediateInfoHandler.class);
	protected String infoBegin;
	protected String infoBeginMarker="\r\n/* IntermediateInfo:";
	protected int infoBeginMarkerMaxLen;
	protected String infoEndMarker;
	@SuppressWarnings("unused")
	protected int maxiLineLen;
	/**
	 * <p>
	 * infoRead.
	 * </p>
	 *
	 * @param fileName
	 *            a {@link java.lang.String} object.
	 * @param infoNames
	 *            a {@link java.lang.String} object.
	 * @return a {@link java.lang.Object} object.
	 */
     public Object infoRead(String fileName,String infoNames){
    	 // Expected layout per entry: a padded marker line, then an independent serialization
    	 // stream, then infoEndMarker.
    	 FileInputStream fis=null;
		try {
			File srcFile = new File(fileName);
			 fis=new FileInputStream(srcFile);
			 int mybyte=0;
			 Vector<Byte> myline=new Vector<>();
			 while (true){
				 // Reads byte by byte up to '\n' so that fis stops exactly where the serialized
				 // data begins.
				 mybyte=fis.read();
				 if (mybyte==-1){
					 // End of file before any line containing infoBegin throws an Error.
					 throw new Error("file end reached"); 
				 }
				 myline.add((byte)mybyte);
				 if (mybyte=='\n'){
					 byte[] myline2=new byte[myline.size()];
					 int index=0;
					 for (Byte myb:myline){
						 myline2[index++]=myb;
					 }
					 String myStrLine=new String(myline2,StandardCharsets.UTF_8);
					 // From the first marker on, entries are assumed to follow each other with no
					 // other text between them.
					 if (-1!=myStrLine.indexOf(this.infoBegin)){//have such marker
						 byte[] byteArray=new byte[this.infoBeginMarkerMaxLen];
						 while (true){
							 // Each entry was written by its own ObjectOutputStream with its own
							 // header, so every entry needs a new ObjectInputStream.
							 ObjectInputStream  ois = new ObjectInputStream(fis);
							 // The name must follow the marker prefix directly and be followed by
							 // the padding or the line end.
							 if (myStrLine.contains(this.infoBegin + ":" + infoNames + "*") || myStrLine.contains(this.infoBegin + ":" + infoNames + "\r\n")){//have specified info; 
								 final Object ob=ois.readObject();
								 // Skips the end marker by reading its length in bytes into a
								 // throwaway array.
								 if(fis.read(this.infoEndMarker.getBytes(StandardCharsets.UTF_8))==-1)
								 {LOG.debug( "no more data");}
								 ois.close();
								 return ob;
							 }else {
								 ois.readObject();
								 if(fis.read(this.infoEndMarker.getBytes(StandardCharsets.UTF_8))==-1)
									 {LOG.debug( "no more data");}
								 // Reads the next marker as infoBeginMarkerMaxLen bytes or more.
								 // End of file or a short read means the name is absent, and null
								 // is returned.
								 int numberOfBytesRead=fis.read(byteArray);
								 if (numberOfBytesRead==-1)
								 {
									 LOG.debug("no such info: {} in file {}", infoNames, fileName);
									 ois.close();
									 return null;
								 }else if (numberOfBytesRead<this.infoBeginMarkerMaxLen)//a complete marker is not read;
								 {
									 LOG.debug("no such info: {} in file {}", infoNames, fileName);
									 ois.close();
									 return null;
									 
								 }else {//a marker with maxlen is read, check whether it is a marker?
									 // A name too long for the padding leaves the rest of its
									 // marker line to read.
									 ByteArrayOutputStream markerLine=new ByteArrayOutputStream();
									 markerLine.write(byteArray);
									 for (mybyte=byteArray[byteArray.length-1]; mybyte!='\n' && (mybyte=fis.read())!=-1;){
										 markerLine.write(mybyte);
									 }
									 myStrLine=markerLine.toString(StandardCharsets.UTF_8);
								 }
							 }
						 }
					 }else {//no marker,build ups
						 myline.clear();
					 }
				 }
			 }
			 
		} catch (IOException e) {
			LOG.error(IO_EXCEPTION, e);
			throw new Error(e);
		} catch (ClassNotFoundException e) {
			LOG.error("Class not found",e);
			throw new Error(e);
		}
    	 finally {
    		 	try {
					if (fis!=null)
					     fis.close();
				} catch (IOException e) {
					LOG.error(IO_EXCEPTION, e);
				}
    	 }

	}

	/**
	 * <p>
	 * infoWrite.
	 * </p>
	 *
	 * @param fileName
	 *            a {@link java.lang.String} object.
	 * @param infoName
	 *            a {@link java.lang.String} object.
	 * @param ob
	 *            a {@link java.lang.Object} object.
	 */
    public void infoWrite(String fileName, String infoName, Object ob) {

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// pad the marker line to infoBeginMarkerMaxLen bytes; a longer name gets no padding
			int padLen = Math.max(0, this.infoBeginMarkerMaxLen - infoBeginMarker.getBytes(StandardCharsets.UTF_8).length - infoName.getBytes(StandardCharsets.UTF_8).length - 2);
			byte[] pad = new byte[padLen];
			for (int i = 0; i < padLen; i++) {
				pad[i] = '*';
			}
			String padStr = new String(pad,StandardCharsets.UTF_8);
			File srcFile = new File(fileName);
			// Opened in append mode, so entries accumulate in the file.
			fos = new FileOutputStream(srcFile, true);
			String marker = infoBeginMarker + infoName + padStr + "\r\n";
			fos.write(marker.getBytes(StandardCharsets.UTF_8));
			 // The stream header is written right after the marker line, where infoRead opens its
			 // ObjectInputStream.
			 oos = new ObjectOutputStream(fos);
			oos.writeObject(ob);
			 //must input into fos
			fos.write(this.infoEndMarker.getBytes(StandardCharsets.UTF_8));

		} catch (Exception e) {
			// Failures are logged and passed on to the caller.
			LOG.error("Exception", e);
			throw new Error(e);
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (IOException e) {
				LOG.error(IO_EXCEPTION, e);
			}

			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				LOG.error(IO_EXCEPTION, e);
			}
		}

	}

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // Compares every marker setting and maxiLineLen, the same fields hashCode uses.
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        IntermediateInfoHandler other = (IntermediateInfoHandler) obj;
        if (infoBegin == null) {
            if (other.infoBegin != null) return false;
        } else if (!infoBegin.equals(other.infoBegin)) return false;
        if (infoBeginMarker == null) {
            if (other.infoBeginMarker != null) return false;
        } else if (!infoBeginMarker.equals(other.infoBeginMarker)) return false;
        if (infoBeginMarkerMaxLen != other.infoBeginMarkerMaxLen) return false;
        if (infoEndMarker == null) {
            if (other.infoEndMarker != null) return false;
        } else if (!infoEndMarker.equals(other.infoEndMarker)) return false;
        if (maxiLineLen != other.maxiLineLen) return false;
        return true;
    }
    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((infoBegin == null) ? 0 : infoBegin.hashCode());
        result = prime * result + ((infoBeginMarker == null) ? 0 : infoBeginMarker.hashCode());
        result = prime * result + infoBeginMarkerMaxLen;
        result = prime * result + ((infoEndMarker == null) ? 0 : infoEndMarker.hashCode());
        result = prime * result + maxiLineLen;
        return result;
    }
}
