package app.backup;

import android.util.Log;

import drive.DriveService;
import http.FileContent;
import http.GenericUrl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.DriveFile;
import model.FileList;
import model.ParentReference;
import request.ClientRequest;

/**
 * Keeps backups in Drive under root/mybookmark/Backup, creating either folder when it is missing.
 */
public class DriveBackupManager {
    public static final String TAG = "a";
    
    private final DriveService driveService;
    
    public DriveBackupManager(DriveService driveService) {
        this.driveService = driveService;
    }
    
    protected DriveFile createFolder(String title, List<ParentReference> parents, String description) throws IOException {
        DriveFile newBackupFolder = new DriveFile();
        newBackupFolder.setTitle(title);
        newBackupFolder.setParents(parents);
        // This MIME type makes Drive create a folder rather than an ordinary file.
        newBackupFolder.setMimeType("application/vnd.google-apps.folder");
        newBackupFolder.setDescription(description);
        
        return driveService.files().create(newBackupFolder).execute();
    }
    
    protected DriveFile createRootFolder(String title, String description) throws IOException {
        Log.d(TAG,"create root folder [" + title + ":" + description + "]");
        
        ParentReference root = new ParentReference();
        root.setId("root");
        
        return createFolder(title, Arrays.asList(root), description);
    }
    
    public InputStream openDownloadStream(DriveFile file) throws IOException {
        // Returns null, not an empty stream, when the file has no download URL, so callers must
        // check the result.
        if(file.getDownloadUrl() != null && file.getDownloadUrl().length() > 0) {
            GenericUrl req = new GenericUrl(file.getDownloadUrl());
            return driveService.getRequestFactory().buildGetRequest(req).execute().getContent();
        } else {
            return null;
        }
    }
        
    /**
     * Makes up to four Drive requests. Each folder is looked up by title before one is created.
     */
    protected DriveFile getBackupFolder() throws IOException {
        DriveFile rootFolder = findRootFolder("mybookmark");
        if(rootFolder == null) {
            rootFolder = createRootFolder("mybookmark", "mybookmark");
        }
        
        DriveFile backupFolder = findFolder("Backup", rootFolder.getId());
        if(backupFolder == null) {
            ParentReference parent = new ParentReference();
            parent.setId(rootFolder.getId());
            backupFolder = createFolder("Backup", Arrays.asList(parent), "Backup data");
        }
        
        return backupFolder;
    }
    
    protected DriveFile findRootFolder(String title) throws IOException {
        return findFolder(title, "root");
    }
    
    protected DriveFile findFolder(String title, String parentId) throws IOException {
        // Trashed folders are excluded, so a trashed backup folder gets recreated rather than
        // reused.
        String query = String.format("mimeType='%1$s' AND trashed=false AND title='%2$s' AND '%3$s' in parents", 
            "application/vnd.google-apps.folder",
            title,
            parentId);
        DriveService.Files.ListRequest fl = driveService.files().list().setQuery(query);
        FileList l = fl.execute();
        
        Log.d(TAG,"execute file list query [" + query + "] -> " + l.getItems().size());
        
        // When several folders match, only the first one listed is used.
        if(l.getItems().isEmpty()) return null;
        return l.getItems().get(0);
    }
    
    protected DriveFile uploadFile(DriveFile folder, File dataFile, String description, String mimeType) throws IOException {
        
        DriveFile content = new DriveFile();
        content.setTitle(dataFile.getName());
        content.setDescription(description);
        content.setMimeType(mimeType);
        ParentReference parent = new ParentReference();
        parent.setId(folder.getId());
        content.setParents(Arrays.asList(parent));
        
        FileContent data = new FileContent(content.getMimeType(), dataFile);
        
        ClientRequest creater = driveService.files().upload(content, data);
        // Direct upload sends the whole file in a single request instead of resumable chunks. A
        // dropped connection therefore means sending the file again.
        creater.getMediaHttpUploader().setDirectUploadEnabled(true);
        
        return (DriveFile) creater.execute();
    }
    
    public List<DriveFile> listBackupFiles() throws IOException {
        return listFiles(getBackupFolder(), "bkf", "application/octet-stream");
    }
    
    protected List<DriveFile> listFiles(DriveFile folder, String description, String mimeType) throws IOException {
        List<DriveFile> result = new ArrayList<DriveFile>();
        String query = String.format("'%2$s' in parents AND trashed=false",
            description,
            folder.getId(),
            mimeType);
        DriveService.Files.ListRequest fl = driveService.files().list().setQuery(query);
        
        // Follows the next-page token until it is null or empty, so results from every page are
        // collected.
        do {
            FileList l = fl.execute();
            Log.d(TAG,"execute file list query [" + query + "] -> " + l.getItems().size());
            result.addAll(l.getItems());
            fl.setPageToken(l.getNextPageToken());
        } while(fl.getPageToken() != null && fl.getPageToken().length() > 0);
        
        return result;
    }
    
    public DriveFile backupFile(File dataFile) throws IOException {
        DriveFile backupFolder = getBackupFolder();
        // The file name serves as both the Drive title and the description.
        return uploadFile(backupFolder, dataFile, dataFile.getName(), "application/octet-stream");
    }
    
    public void deleteFile(DriveFile backupFile) throws IOException {
        driveService.files().delete(backupFile.getId()).execute();
    }

}
