/*
 * Stores and retrieves backup files in Google Drive under a folder path mybookmark/Backup in the
 * user's root. getBackupFolder looks up each folder by title and creates it when the lookup finds
 * nothing. upload and listBackups go through getBackupFolder before touching any files, so the
 * folders appear on first use. download fetches a file's download URL through the service's
 * request factory, and delete removes a file by its id. Every call blocks on network requests and
 * passes IOException on to the caller.
 */
package app.backup;

import android.util.Log;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

public class DriveBackupManager {
    public static final String TAG = "DriveBackupManager";
    
    private final Drive driveService;
    
    public DriveBackupManager(Drive driveService) {
        this.driveService = driveService;
    }
    
    /**
     * Drive treats a folder as a file with the folder MIME type; the returned File carries the id
     * the server assigned.
     */
    protected File createFolder(String title, List<ParentReference> parents, String description) throws IOException {
        File folder = new File();
        folder.setTitle(title);
        folder.setParents(parents);
        folder.setMimeType("application/vnd.google-apps.folder");
        folder.setDescription(description);
        
        return driveService.files().insert(folder).execute();
    }
    
    protected File createRootFolder(String title, String description) throws IOException {
        Log.d(TAG,"create root folder [" + title + ":" + description + "]");
        
        ParentReference root = new ParentReference();
        // "root" is the Drive alias for the top level of the user's own Drive.
        root.setId("root");
        
        return createFolder(title, Arrays.asList(root), description);
    }
    
    /**
     * Returns null instead of throwing when the file has no download URL or an empty one; the
     * caller must close the returned stream.
     */
    public InputStream download(File file) throws IOException {
        if(file.getDownloadUrl() != null && file.getDownloadUrl().length() > 0) {
            GenericUrl req = new GenericUrl(file.getDownloadUrl());
            return driveService.getRequestFactory().buildGetRequest(req).execute().getContent();
        } else {
            return null;
        }
    }
        
    /**
     * Makes between two and four Drive requests: one lookup, and possibly one create, for each
     * level. The root folder must be resolved first because its id is the parent in the Backup
     * lookup.
     */
    protected File getBackupFolder() throws IOException {
        File rootFolder = findRootFolder("mybookmark");
        if(rootFolder == null) {
            rootFolder = createRootFolder("mybookmark", "mybookmark");
        }
        
        File backupFolder = findFolder("Backup", rootFolder.getId());
        if(backupFolder == null) {
            ParentReference parent = new ParentReference();
            parent.setId(rootFolder.getId());
            backupFolder = createFolder("Backup", Arrays.asList(parent), "Backup data");
        }
        
        return backupFolder;
    }
    
    protected File findRootFolder(String title) throws IOException {
        return findFolder(title, "root");
    }
    
    /**
     * Matches non-trashed folders with exactly this title under the parent. When several match,
     * the first item returned is used, and the others are ignored.
     */
    protected File findFolder(String title, String parentId) throws IOException {
        String query = String.format("mimeType='%1$s' AND trashed=false AND title='%2$s' AND '%3$s' in parents", 
            "application/vnd.google-apps.folder",
            title,
            parentId);
        Drive.Files.List request = driveService.files().list().setQ(query);
        FileList found = request.execute();
        
        Log.d(TAG,"execute file list query [" + query + "] -> " + found.getItems().size());
        
        if(found.getItems().isEmpty()) return null;
        return found.getItems().get(0);
    }
    
    protected File uploadFile(File folder, java.io.File dataFile, String description, String mimeType) throws IOException {
        
        File content = new File();
        content.setTitle(dataFile.getName());
        content.setDescription(description);
        content.setMimeType(mimeType);
        ParentReference parent = new ParentReference();
        parent.setId(folder.getId());
        content.setParents(Arrays.asList(parent));
        
        FileContent data = new FileContent(content.getMimeType(), dataFile);
        
        // Direct upload sends the metadata and the content in one request instead of opening a
        // resumable upload session.
        AbstractGoogleClientRequest<File> request = driveService.files().insert(content, data);
        request.getMediaHttpUploader().setDirectUploadEnabled(true);
        
        return request.execute();
    }
    
    public List<File> listBackups() throws IOException {
        return listFiles(getBackupFolder(), "bkf", "application/octet-stream");
    }
    
    /**
     * The query selects every non-trashed child of the folder; of the three format arguments, only
     * the second, the folder id, appears in it.
     */
    protected List<File> listFiles(File folder, String description, String mimeType) throws IOException {
        List<File> result = new ArrayList<File>();
        String query = String.format("'%2$s' in parents AND trashed=false",
            description,
            folder.getId(),
            mimeType);
        Drive.Files.List request = driveService.files().list().setQ(query);
        
        // Drive returns results in pages. Each page's next-page token is fed back into the same
        // request, and the loop stops when the token is null or empty, so children from every page
        // are collected.
        do {
            FileList page = request.execute();
            Log.d(TAG,"execute file list query [" + query + "] -> " + page.getItems().size());
            result.addAll(page.getItems());
            request.setPageToken(page.getNextPageToken());
        } while(request.getPageToken() != null && request.getPageToken().length() > 0);
        
        return result;
    }
    
    /**
     * The local file name is used as both the Drive title and the description.
     */
    public File upload(java.io.File dataFile) throws IOException {
        File backupFolder = getBackupFolder();
        return uploadFile(backupFolder, dataFile, dataFile.getName(), "application/octet-stream");
    }
    
    public void delete(File backupFile) throws IOException {
        driveService.files().delete(backupFile.getId()).execute();
    }

}
