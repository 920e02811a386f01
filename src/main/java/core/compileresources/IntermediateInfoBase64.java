/*
 * Stores and retrieves named serialized objects in an appendable text file. Each object is
 * Java-serialized, then Base64-encoded and placed between a begin line carrying its name and a
 * close-comment line. infoWrite appends one such block per call, and infoRead scans from the top
 * for the name's begin line, joins the lines up to the end line and deserializes them.
 */
package core.compileresources;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntermediateInfoBase64 extends IntermediateInfoHandler {

    private static final Logger LOG = LoggerFactory.getLogger(IntermediateInfoBase64.class);

    /** {@inheritDoc} */
    @Override
    public Object infoRead(String fileName,String infoName) {
        File srcFile = new File(fileName);
        try (BufferedReader fis=new BufferedReader(new InputStreamReader(FileUtils.openInputStream(srcFile),StandardCharsets.UTF_8))) {
        	String l=fis.readLine();
        	boolean found=false;
        	while (l!=null){
        		// The match is a test on how whole lines end, and the first matching line wins.
        		if (l.endsWith(infoBegin+":"+infoName)){
        			found=true;
        			break;
        		}
                l=fis.readLine();
        	}
        	if (found){
        		LOG.debug("found!");
        	    StringBuilder sb=new StringBuilder();
        	  
        	    l=fis.readLine();
        	    boolean base64done=false;
        	    while (l!=null){
        	    	if (l.contains("*/")){
        	    		base64done=true;
        	    		break;
        	    	}
        	    	sb.append(l);
		     	    l=fis.readLine();

        	    }
        	    if (base64done){
        	    	LOG.debug("base64 done!");
        	    	byte[] data=Base64.getDecoder().decode(sb.toString());
        	        try(ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream(data))){
						return ois.readObject();
					}
        	    	
        	    }else {
        	    	throw new Error("could not find the end marker");
        	    }
        	}else {
				LOG.error("infoName {} is not found in {}",infoName,fileName);
        		// A name that is absent from the file ends in an Error, never in a null result.
        		throw new Error("file end reached");
        	}
        	
        } catch (IOException e) {
            LOG.error("IO exception", e);
            throw new Error(e);
        }catch (ClassNotFoundException e) {
			LOG.error("Class Not Found",e);
    	    throw new Error(e);

		}
    }

    @Override
	public void infoWrite(String fileName, String infoName, Object ob) {
		File srcFile = new File(fileName);
		
		try(ByteArrayOutputStream baos=new ByteArrayOutputStream(); ObjectOutputStream oos = new ObjectOutputStream(baos);){
		    
		    List<String> lines=new ArrayList<>();
			lines.add(infoBeginMarker+infoName); 
			oos.writeObject(ob); 
			// Closing flushes the object stream's buffered bytes into baos; encoding before that
			// could miss the tail of the stream.
			oos.close();
			lines.add(Base64.getEncoder().encodeToString(baos.toByteArray()));
			lines.add(infoEndMarker); 
		    // writeLines appends to the file and ends each element with the line separator.
		    FileUtils.writeLines(srcFile, lines,true);
		}catch(IOException e){
			// Write failures are logged and passed on to the caller.
			LOG.error("IO exception",e);
			throw new Error(e);
		}
	}

}
