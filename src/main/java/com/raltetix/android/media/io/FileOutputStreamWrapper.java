/*
 * Writes a file through a WritableByteChannel view that can be canceled and reports progress. Each
 * write first checks the cancel flag, then delegates to the file's FileChannel and reports the
 * channel's position to the progress listener. close closes the stream and drops the listener.
 */
package com.raltetix.android.media.io;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.progress.IProgressable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

public class FileOutputStreamWrapper implements Cancelable {

	private IProgressable progressable = null;
	private FileOutputStream fileOutputStream = null;
	private FileChannel channel = null;
	private boolean isCanceled = false;

	/**
	 * This view is what getChannel hands out; writes made directly on the FileChannel would skip
	 * the cancel check and the progress report.
	 */
	private WritableByteChannel writableByteChannel = new WritableByteChannel() {
		@Override
		public int write(ByteBuffer src) throws IOException {

			// Cancel takes effect only at the next write call, and a write already in progress
			// completes.
			if(isCanceled) throw new IOException("canceled");

			int writeSize = channel.write(src);

			// The position after the write is the total written so far, e.g. writes of 4096 and
			// 1000 bytes report 4096, then 5096.
			if(progressable != null) progressable.onChanged(channel.position());

			return writeSize;
		}

		@Override
		public boolean isOpen() {
			return channel.isOpen();
		}
		
		@Override
		public void close() throws IOException {
			channel.close();
		}
	};

	public FileOutputStreamWrapper(File file) throws FileNotFoundException {
		fileOutputStream = new FileOutputStream(file);
		channel = fileOutputStream.getChannel();
	}

	public WritableByteChannel getChannel() {
		return writableByteChannel;
	}

	public void close() {
		
		if (fileOutputStream != null) {
			// Close errors are printed and swallowed; clearing the reference makes a second close
			// do nothing.
			try {fileOutputStream.close();} catch (IOException e) {e.printStackTrace();} 	
			fileOutputStream = null;
		}
		
		progressable = null;
	}

	public void setProgressable(IProgressable progressable) {
		this.progressable = progressable;
	}

	@Override
	public void cancel() {
		isCanceled = true;
	}

}
