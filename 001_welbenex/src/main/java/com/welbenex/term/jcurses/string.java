/*
 * Mutable, zero-terminated character string held in an int array, with offset serving as a movable
 * start like a C char pointer. Reads and writes are relative to offset, and toString and length
 * stop at the first zero. copy duplicates the buffer, while assignTo returns a string that shares
 * it, so writes through one show in the other. size is the logical extent that substring checks
 * against, and it grows through replace and resize.
 */
package com.welbenex.term.jcurses;

/**
* Class used to simulate character storage in memory
*/
public class string
{
  public static final boolean debugMode=false;

  /**
   * Backing storage, which may be shared with strings made by assignTo.
   */
  private intBuffer
  myString=null;

  /**
   * offset is the start index into myString. size is checked by substring and may exceed the
   * length up to the terminator.
   */
  private int
  offset=0,
  size=0;

  /**
   * The buffer starts zero-filled, so toString gives "" until characters are written.
   */
  public string(int i_size)
              throws IllegalArgumentException
  {
	if (i_size < 0)
	  throw new IllegalArgumentException("Passed a size < 0 to constructor");
	myString=new intBuffer(i_size);
	size=i_size;
	offset=0;
  }

  public string(java.lang.String i_string)
              throws IllegalArgumentException
  {

	if( i_string==null || i_string.length()==0){
	  throw new IllegalArgumentException("A null or zero length string was passed to constructor.");
	}

	// A terminator is appended, so "ab" is stored as three ints and size is 3.
	i_string += '\0';
	myString=new intBuffer(i_string);
	size=i_string.length();
	offset=0;
  }

  /**
   * Wraps the given buffer without copying it.
   */
  public string(intBuffer i_myString)
              throws IllegalArgumentException
  {
	if( i_myString==null || i_myString.length()==0){
	  throw new IllegalArgumentException("A null or zero length string was passed to constructor.");
	}

	myString=i_myString;
	size=myString.length();
	offset=0;
  }

  public string(string i_string)
              throws IllegalArgumentException
  {
	if( i_string==null){
	  throw new IllegalArgumentException("A null or zero length string was passed to constructor.");
	}

	// The buffer is copied, so the new string shares no storage with i_string, but it keeps the
	// same offset and size.
	myString=new intBuffer(i_string.myString);
	offset=i_string.offset;
	size=i_string.size;
  }

  /**
   * Positions are relative to offset. Array access throws ArrayIndexOutOfBoundsException for
   * positions outside the buffer.
   */
  public void setCharAt(int i_pos,int i_val)
              throws StringIndexOutOfBoundsException
  {
	myString.setCharAt(offset+i_pos,i_val);
  }

  public int charAt(int i_pos)
               throws StringIndexOutOfBoundsException
  {
	return myString.charAt(offset+i_pos);
  }

  /**
   * Advances the start with no bounds check; later reads fail once it passes the buffer end.
   */
  public void inc()
         throws StringIndexOutOfBoundsException
  {
	offset++;
  }

  public void inc(int i_howMuch)
         throws StringIndexOutOfBoundsException
  {
	offset+=i_howMuch;
  }

  /**
   * Takes the text from offset up to the first zero, or to the end if there is none. For example,
   * buffer {'a','b',0,'c'} with offset 1 gives "b".
   */
  public java.lang.String toString(){

	java.lang.String toRet=myString.toString().substring(offset);

	int termPos=toRet.indexOf( 0);
	if( termPos < 0)
	  termPos=toRet.length();

	if( termPos==0)
	  return "";

	toRet=toRet.substring(0,termPos);

	return toRet;
  }

  /**
   * Counts characters up to the terminator, not size.
   */
  public int length()
  {
	java.lang.String tmp=toString();
	return tmp.length();
  }

  public string copy()
  {
	return(new string(this));
  }

  /**
   * copy gives the new string the same offset and size, then the copied buffer is swapped for this
   * one, so both share storage.
   */
  public string assignTo(){
	string toRet=copy();
	toRet.myString=this.myString;
	return toRet;
  }

  /**
   * Like assignTo(), but i_offset is set as an absolute offset, ignoring this string's offset.
   */
  public string assignTo(int i_offset)
  {
	string toRet=copy();
	toRet.myString=this.myString;
	toRet.offset=i_offset;
	return toRet;
  }

  /**
   * Both bounds are relative to offset, the start must be below size, and the end is clamped to
   * size. For example, with offset 2 and size 10, substring(1,20) copies buffer positions 3 to 9.
   */
  public string substring(int i_startAt, int i_endAt)
                throws StringIndexOutOfBoundsException
  {
	if ((offset + i_startAt) >= size)
	  throw new StringIndexOutOfBoundsException("offset is beyond boundaries of string");

	int endPos=offset + i_endAt;
	if (endPos > size)
	  endPos=size;

	return new string(myString.substring(offset + i_startAt, endPos));
  }

  public string substring(int i_startAt)
                throws StringIndexOutOfBoundsException
  {
	if ((offset + i_startAt) >= size)
	  throw new StringIndexOutOfBoundsException("offset is beyond boundaries of string");

	string toRet=new string(myString.substring(offset + i_startAt));
	return toRet;
  }

  public void replace(int i_position, java.lang.String replaceWith)
  {
	string tmp=new string(replaceWith);

	replace(i_position,tmp);
  }

  /**
   * Copies replaceWith's whole buffer from its index 0, ignoring its offset, and grows this buffer
   * if needed. For example, with offset 0 and size 3, writing a 4-int buffer at 2 makes size 6.
   */
  public void replace(int i_position, string replaceWith)
  {
	myString.replace(offset+i_position,replaceWith.myString);

	int endAt=offset+i_position+replaceWith.myString.length();
	if(endAt>size)
	  size=endAt;

  }

  /**
   * Truncates or zero-extends the buffer from its index 0, whatever the offset.
   */
  public void resize(int i_size)
  {
	if (i_size < 0)
	  throw new StringIndexOutOfBoundsException("passed a negative size to resize(..)");

	myString.resize(i_size);
	size=i_size;
  }

  public void append(java.lang.String toAppend){

	toAppend += '\0';

	// Writing at length() lands on the current terminator, because both are measured from offset.
	replace(length(),toAppend);
  }

  public void append(string toAppend){
	replace(length(),toAppend);
  }

  public int getOffset()
  {
	return offset;
  }

  /**
   * Overwrites each character from offset up to the terminator with c and leaves the terminator in
   * place.
   */
  public void set(char c){

	intBuffer tmp=myString;
	for(int i=offset; i < tmp.length() && tmp.charAt(i) != 0; i++)
	  tmp.setCharAt(i,c);

  }

  /**
   * Compares the first length positions of both strings, zeros included.
   */
  public boolean memcmp(string with,int length){

	boolean same=true;
	for(int i=0;i<length;i++)
	  if( with.charAt(i) != charAt(i)){
		same=false;
		break;
	  }

	return same;
  }

  /**
   * Strings are equal when their lengths up to the terminator match and those characters are the
   * same.
   */
  public boolean equals(string with){
	if( with.length() != length())
	  return false;

	return memcmp(with,length());
  }

  /**
   * Growable int array holding one character per slot. Indexes here are absolute.
   */
  class intBuffer
  {
	private int buffer[];

	public intBuffer(int i_length)
	{
	  buffer=new int[i_length];
	}

	public intBuffer(java.lang.String stringToCopy)
	{
	  buffer=fromString(stringToCopy);
	}

	public intBuffer(intBuffer st2Copy)
	{
	  buffer=new int[st2Copy.buffer.length];
	  System.arraycopy(st2Copy.buffer,0,buffer,0,st2Copy.buffer.length);
	}

	private int[] fromString(java.lang.String st2Copy)
	{
	  char tmp[]=new char[st2Copy.length()];
	  int toRet[] = new int[st2Copy.length()];

	  st2Copy.getChars(0,st2Copy.length(),tmp,0);

	  for (int i=0; i < tmp.length; i++)
		toRet[i]=tmp[i];

	  return toRet;
	}

	public java.lang.String toString()
	{
	  if( buffer==null)
		return "";

	  char tmp[]=new char[buffer.length];

	  for (int i=0; i < buffer.length; i++)
		tmp[i]=(char)buffer[i];

	  return new java.lang.String(tmp);
	}

	public void append(java.lang.String tmp){

	  int tmpBuffer[]=null;
	  if( buffer !=null)
		tmpBuffer=new int[buffer.length+tmp.length()];
	  else
		tmpBuffer=new int[tmp.length()];

	  if( buffer !=null)
		System.arraycopy(buffer,0,tmpBuffer,0,buffer.length);

	  int tmp2[]=fromString(tmp);
	  System.arraycopy(tmp2,0,tmpBuffer,tmpBuffer.length-tmp2.length,tmp2.length);

	  buffer=tmpBuffer;
	}

	public int charAt(int i_pos)
	{
	  return buffer[i_pos];
	}

	public void setCharAt(int i_pos, int c)
	{
	  buffer[i_pos]=c;
	}

	public int length()
	{
	  if( buffer==null)
		return 0;
	  return buffer.length;
	}

	public intBuffer substring(int startAt,int endAt)
	{

	  if( endAt>buffer.length)
		endAt=buffer.length;

	  // Copies startAt up to, but not including, endAt into a new buffer, with endAt clamped to
	  // the array length.
	  intBuffer toRet=new intBuffer(endAt-startAt);

	  System.arraycopy(buffer,startAt,toRet.buffer,0,endAt-startAt);

	  return toRet;
	}

	public intBuffer substring(int startAt)
	{
	  return substring(startAt,buffer.length);
	}

	/**
	 * Discards the contents: a positive length gives a fresh zeroed array, and anything else makes
	 * the buffer null, which length() reports as 0.
	 */
	public void setLength(int newLen){

	  if(newLen > 0)
		buffer=new int[newLen];
	  else
		buffer=null;
	}

	public void resize(int newLength)
	{
	  int tmp[]=new int[newLength];
	  if( buffer != null)
		System.arraycopy(buffer,0,tmp,0,Math.min(newLength,buffer.length));
	  buffer=tmp;

	}

	public void replace(int pos,intBuffer replaceWith)
	{

	  // Grows the array first when the copy would run past its end.
	  if( replaceWith.length()+pos > length())
		resize(replaceWith.length()+pos);

	  System.arraycopy(replaceWith.buffer,0,buffer,pos,replaceWith.length());
	}
  }
}
