/*
 * Decodes a packed asset format: an integer line count, then for each line an integer byte length
 * followed by values that are variable-length integers or length-prefixed UTF-8 strings. Callers
 * construct it, then loop over hasMoreLine and read until read returns null; readFile instead
 * returns the remaining bytes as text. curLineByteLen holds the unread bytes of the current line,
 * and each decoded value subtracts from it.
 */
package com.elritia.qt;

import android.content.res.AssetManager;

import com.elritia.qt.sdk.kdsg;

import java.io.IOException;
import java.io.InputStream;

/**
 * 外置脚本读取公共类
 *
 */
public class OFileReader {
    private InputStream dis;
    private int lineCount;
    private int curLine;
    private int curLineByteLen;
    /**
     * Largest magnitudes for 1-, 2- and 4-byte integers, used by sizeof.
     */
    public static final int INT_MAX = 0x1FFFFFFF;	
	public static final int SHORT_MAX = 0x1FFF;
	public static final int BYTE_MAX = 0x1F;
	
	//flags
	public static final int MASK_BYTE_GET = 0xFF;
	/**
	 * The top two bits of a first byte select the width, 0x20 is the sign, and the bits below it
	 * are high-order data.
	 */
	public static final int MASK_READ_FLAG_AND = 0xC0;
	public static final int MASK_SIGN_AND = 0x20;
	public static final int MASK_BYTE_AND = 0x3f;
	public static final int MASK_POSITIVE = 0x3F;
	public static final int MASK_MINUS = 0xC0;
	
	//protect flags
	public static final int MASK_BYTE_OR = 0x0;
	public static final int MASK_SHORT_OR = 0x40;
	public static final int MASK_INT_OR = 0x80;
	public static final int MASK_LARGE_OR = 0xC0;
	
	public static final int LARGE_MAX = 0x7FFFFFFF;
    
    public OFileReader(String fname) throws Exception {
    	AssetManager assetManager = kdsg.instance.getAssets();
        try {
    		 dis = assetManager.open(fname);
    	} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
        reset();
    }
    
    private void reset() {
        try {
        	 if(dis != null)lineCount = readInteger((byte)dis.read());
             curLineByteLen = 0;
             curLine = 0;
        }catch (Exception e) {
        	
        }   
     }
 
    public int getLineCount() {
    	return lineCount;
    }

    public void close() {
        try {
            this.dis.close();
            this.dis = null;
        } catch (Exception e) {
        }
    }

    public boolean hasMoreLine() {
        if(this.curLine >= this.lineCount) {
            return false;
        }

        if(this.curLineByteLen <= 0) {
            this.curLine++;
            try {
                // The assignment overwrites the decrement readInteger applied to curLineByteLen,
                // so the line starts with exactly the decoded length.
                this.curLineByteLen=readInteger((byte)this.dis.read());
            } catch (Exception e) {
            }      
        }

        return true;
    }

    public Object read() {
        Object res = null;
        if(this.curLineByteLen<= 0) {
            return null;
        }

        try {
            final byte curByte = (byte) this.dis.read();
            // Here the 0xC0 flag marks a string: the low six bits and the next byte give its byte
            // length, so 0xC0 0x05 is a five-byte string that uses seven line bytes.
            if((curByte & MASK_READ_FLAG_AND) == MASK_LARGE_OR) {
                final short next = (short) this.dis.read();
                final short strsize = (short) ((curByte & MASK_BYTE_AND) << 8 | (next));
                this.curLineByteLen -= (strsize + 2);
                res = OFileReader.readString(this.dis, strsize);
            } else {
                res = readInteger(curByte);
            }
        } catch (Exception e) {
        }

        return res;
    }
    
    /**
	 * 读取ini文件
	 * @return
	 */
	public String readFile(){
		String file = "";
		if(dis != null){
			try {
				int iCount = dis.available();
				//为读取其转化为字节,接受字节流
				byte[] b = new byte[iCount];
				dis.read(b);
				file = new String(b, "utf-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

    private static String readString(InputStream dis, int charLen) {
        if(charLen <= 0)
            return "";

        String str=null;
        byte[] ch=new byte[charLen];
        try {
			dis.read(ch,0,charLen);
			str=new String(ch,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
        return str;
        
    }

    /**
     * Decodes one integer whose first byte is given, reading up to four more bytes. Example: 0x45
     * 0x10 has flag 0x40 and the sign clear, so 0x05 << 8 | 0x10 = 1296; 0x3F has flag 0 and the
     * sign set, so 0x3F | 0xC0 is the byte -1.
     */
    private int readInteger(byte ui8First) {
    	int ui32Data = 0;
		byte byTmp;
		byTmp = ui8First;
		int ui32Mask = byTmp & MASK_READ_FLAG_AND;
		int ui32Sign = byTmp & MASK_SIGN_AND;
		if (ui32Sign == 0) {
			byTmp = (byte) (byTmp & MASK_BYTE_AND);
		} else {
			byTmp = (byte) (byTmp | MASK_MINUS);
		}		
		
		if (ui32Mask == MASK_BYTE_OR)  ui32Data = byTmp;
		else{
			try {
				if (ui32Mask == MASK_SHORT_OR){ 
					ui32Data = byTmp << 8;
					ui32Data |= ((byte)dis.read()) & MASK_BYTE_GET;
				}
				else if (ui32Mask == MASK_INT_OR) {
					ui32Data = byTmp;
					for (int i = 0; i < 3; i++) {
						ui32Data = ui32Data << 8;
						ui32Data |= ((byte)dis.read()) & MASK_BYTE_GET;
					}
				}
				else if (ui32Mask == MASK_LARGE_OR) {
					ui32Data = byTmp;
					// Four 8-bit shifts push the first byte's bits out of the int, so only the
					// next four bytes shape the result.
					for (int i = 0; i < 4; i++) {
						ui32Data = ui32Data << 8;
						ui32Data |= ((byte)dis.read()) & MASK_BYTE_GET;
					}
				}	
			} catch (Exception e) {
			}
		}

		// The line is charged the width that sizeof derives from the value, for example 2 for
		// 1296, not a count of bytes read.
		this.curLineByteLen -= sizeof(ui32Data);
		return ui32Data;
    }
	
	public int readInteger() {
		if(this.curLineByteLen <= 0) 
			return -1;
		int ui32Data = 0;
		byte byTmp = 0;
		try {
			byTmp = (byte)dis.read();
			ui32Data = readInteger(byTmp);
		} catch (Exception e) {
		}
		
		return ui32Data;	
	}
	
	public int sizeof(int nValue) {
		// One byte covers -32..31, two cover -8192..8191, four cover -0x20000000..0x1FFFFFFF, and
		// five cover the rest of the int range.
		if (nValue <= OFileReader.BYTE_MAX && nValue >= (-OFileReader.BYTE_MAX-1)) return 1;
		if (nValue <= OFileReader.SHORT_MAX && nValue >= (-OFileReader.SHORT_MAX-1)) return 2;
		if (nValue <= OFileReader.INT_MAX && nValue >= (-OFileReader.INT_MAX-1)) return 4;
		if (nValue <= OFileReader.LARGE_MAX && nValue >= (-OFileReader.LARGE_MAX-1)) return 5;
		return 0;
	}
}
