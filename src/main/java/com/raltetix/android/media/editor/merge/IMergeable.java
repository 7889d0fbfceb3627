package com.raltetix.android.media.editor.merge;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.MergeException;
import com.raltetix.android.progress.OnProgressListenable;

import java.io.IOException;
import java.util.List;

/**
 * Merges media files into one output. Cancel and progress reporting come from the parent
 * interfaces. append() needs setBaseSource() to have been called first. The base file is replaced
 * with the merged result. Every list-based merge takes the base file as element [0], and the other
 * files are appended after it in list order. When deleteSrcFiles is true, the files the merge read
 * from are removed afterwards. Callers must be ready for IllegalArgumentException before any work
 * starts, and for CancelException whenever cancel() is called during the merge.
 */
public interface IMergeable extends Cancelable, OnProgressListenable {
	/**
	 * append 에 사용할 baseSource를 설정한다.
	 * @param baseSource : baseSource
	 */
	public abstract void setBaseSource(String baseSource);
	/**
	 * 설정된 baseSource 파일을 가지고 있다.
	 * @return  : 파일 경로
	 */
	public abstract String getBaseSourceFile();
	
	/**
	 * 머지후 baseFile에 덮어씌운다.
	 * 내부에서 임시파일생성후 머지후 임시파일은 삭제한다.
	 * 
	 * @param appendSource : 머지할 File (media file)
	 * @throws java.io.IOException : IO Exception
	 * @throws MergeException : 머지 핵심로직에서 Exception이 발생할경우
	 * @throws IllegalArgumentException : baseSorce, appendSouce Argument 가 옳바르지 않을경우
	 * @throws CancelException : 취소된경우.
	 */
	public abstract void append(String appendSource) throws IOException, MergeException, IllegalArgumentException, CancelException;
	
	/**
	 * 
	 * @param source1 : 머지할 첫번째 media file (media file)
	 * @param source2 : 머지할 media file (media file)
	 * @param outputFile : 머지된 output file (media file)
	 * @throws IOException : IO Exception
	 * @throws MergeException : 머지 핵심로직에서 Exception이 발생할경우
	 * @throws IllegalArgumentException : source, outputFile Argument 가 옳바르지 않을경우
	 * @throws CancelException : 취소된경우.
	 */
	public abstract void doMerge(String source1, String source2, String outputFile)
							throws IOException, MergeException, IllegalArgumentException, CancelException;
	
	/**
	 * 
	 * @param source1 : 머지할 첫번째 media file (media file)
	 * @param source2 : 머지할 media file (media file)
	 * @param outputFile : 머지된 output file (media file)
	 * @param deleteSrcFiles : 머지에 사용된 파일을 삭제할지 여부
	 * @throws IOException : IO Exception
	 * @throws MergeException : 머지 핵심로직에서 Exception이 발생할경우
	 * @throws IllegalArgumentException : source, outputFile Argument 가 옳바르지 않을경우
	 * @throws CancelException : 취소된경우.
	 */
	public abstract void doMerge(String source1, String source2, String outputFile, boolean deleteSrcFiles)
							throws IOException, MergeException, IllegalArgumentException, CancelException;
	
	/**
	 * 
	 * @param sourceFiles : 머지할 media file List
	 * 						baseFile은 [0] 이여야한다.
	 * @param outputFile : 머지된 output file (media file)
	 * @throws IOException : IO Exception
	 * @throws MergeException : 머지 핵심로직에서 Exception이 발생할경우
	 * @throws IllegalArgumentException : sourceFiles, outputFile Argument 가 옳바르지 않을경우
	 * @throws CancelException : 취소된경우.
	 */
	public abstract void doMerge(List<String> sourceFiles, String outputFile) 
							throws IOException, MergeException, IllegalArgumentException, CancelException;
				
	/**
	 * 
	 * @param srcFiles : 머지할 media file List
	 * 						baseFile은 [0] 이여야한다.
	 * @param outputFile : 머지된 output file (media file)
	 * @param deleteSrcFiles : 머지에 사용된 파일을 삭제할지 여부
	 * @throws IOException : IO Exception
	 * @throws MergeException : 머지 핵심로직에서 Exception이 발생할경우
	 * @throws IllegalArgumentException : srcFiles, outputFile Argument 가 옳바르지 않을경우
	 * @throws CancelException : 취소된경우.
	 */
	public abstract void doMerge(List<String> srcFiles, String outputFile, boolean deleteSrcFiles) 
							throws IOException, MergeException, IllegalArgumentException, CancelException;
	
	/**
	 * 머지에 사용했던 자원을 해제.
	 */
	public abstract void release();

}
